/*
 * Wraps a movie card as a film-type content item: launching it first calls
 * ApplicationBase.setRestartPending(true) and then opens ActivityPoster for the movie, passing on
 * whether the launch came from search.
 */
package app.settings;

import android.app.Activity;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;

public class FilmLauncher extends ContentItem implements Serializable {
    public MovieCard movie;

    public FilmLauncher(MovieCard movie){
        super(ContentItem.ItemType.FILM);
        this.movie = movie;

    }

    public void launch(Activity context, boolean launchedFromSearch){
        ApplicationBase.setRestartPending(true);
        ActivityPoster.open(context, movie, launchedFromSearch);
    }

    public MovieCard getMovie() {
        return movie;
    }
}

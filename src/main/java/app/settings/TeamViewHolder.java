package app.settings;

import android.content.Context;

/**
 * Movie card for a FilmLauncher item: shows the launcher's MovieCard the way MovieCardView shows
 * any card.
 */
public class TeamViewHolder extends MovieCardView {

    public TeamViewHolder(Context context) {
        super(context);
    }

    public void bind(FilmLauncher item) {
        bind(new ValueHolder(item.movie));
    }
}

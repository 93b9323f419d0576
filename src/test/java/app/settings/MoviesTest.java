package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Action;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.ListRow;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.movie.MovieWork;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Movies: a movie source's JSON feed, loaded by MovieWork from loopback, fills the movies section;
 * a card opens its details, and Watch plays it on the main screen. Movie sources are added, edited
 * and removed in their settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MoviesTest {

    static final String MOVIE_URL = "http://127.0.0.1/arrival.mp4";

    static String feed(String title, String card) {
        return "{\"block_technical\":{\"movie-source_version\":1},\"block_main\":{\"movie-source_title\":\""
                + title + "\",\"movie-source_cards\":[" + card + "]}}";
    }

    static final String ARRIVAL = "{\"movie-card_title\":{\"lang-en\":\"Arrival\"},\"movie-card_year\":\"2016\","
            + "\"movie-card_rating-imdb\":\"7.9\",\"movie-card_content\":{\"lang-en\":\"A linguist meets visitors.\"},"
            + "\"movie-card_content_url\":\"" + MOVIE_URL + "\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    long addSource(String type, String url) {
        long id = BaseDbHelper.nextSourceId(context);
        return Host.addSource(id, type, "Feed " + id, url);
    }

    void load(long id) throws Exception {
        MovieWork.load(PlaylistSource.loadById(context, id));
        Host.idle(100);
    }

    /** A section opened from its card on the main page, as the user opens it: its page in front. */
    static Fragment openSection(ActivityMain main, int id) {
        new SettingsItemClickListener(main).onItemClicked(null, new ActionCardItem(new Action(id, "")), null, null);
        Host.idle(3000);
        return main.tvInterfaceFragment.getMainFragment();
    }

    static void input(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    static GuidedStepSupportFragment step(FragmentActivity activity) {
        Host.idle(500);
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    static void click(GuidedStepSupportFragment step, long id) {
        step.onGuidedActionClicked(step.findActionById(id) != null ? step.findActionById(id) : step.findButtonActionById(id));
        Host.idle(2000);
    }

    @Test
    public void feedFillsTheMoviesSection() throws Exception {
        served.put("/movies.json", feed("Cinema", ARRIVAL));
        load(addSource("F", served.url("/movies.json")));

        ActivityMain main = Host.startMain();
        assertTrue(openSection(main, 100026) instanceof HomeRowsFragment4);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("Cinema"));
        assertTrue(texts.toString(), texts.contains("[en] Arrival"));
        assertTrue(texts.toString(), texts.contains("2016"));
    }

    @Test
    public void feedThatIsNotJsonLeavesTheSectionAsItWas() throws Exception {
        served.put("/movies.json", feed("Cinema", ARRIVAL));
        long id = addSource("F", served.url("/movies.json"));
        load(id);
        MovieSource loaded = MovieDownloadStore.getInstance(context).getValue().get(id);

        served.put("/movies.json", "<html>moved</html>");
        load(id);
        assertSame(loaded, MovieDownloadStore.getInstance(context).getValue().get(id));
        assertEquals(1, loaded.cards.size());
    }

    @Test
    public void cardOpensItsDetailsAndWatchPlaysIt() throws Exception {
        served.put("/movies.json", feed("Cinema", ARRIVAL));
        load(addSource("F", served.url("/movies.json")));
        ActivityMain main = Host.startMain();
        HomeRowsFragment4 movies = (HomeRowsFragment4) openSection(main, 100026);

        ListRow row = (ListRow) movies.getAdapter().get(0);
        movies.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(0), null, row);
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, opened).setup().get();
        Host.idle(1000);
        List<String> texts = Host.screenTexts(poster);
        for (String shown : new String[]{"[EN] ARRIVAL", "2016", "7.9", "[en] A linguist meets visitors.", "Watch"})
            assertTrue(shown + " in " + texts, texts.contains(shown));

        CardDetailsFragment details = (CardDetailsFragment) poster.currentFragment();
        details.onGuidedActionClicked(details.findActionById(details.watchActionId));
        assertTrue(poster.isFinishing());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE_URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowActivity result = shadowOf(poster);
        shadowOf(main).receiveResult(opened, result.getResultCode(), result.getResultIntent());
        assertEquals(MOVIE_URL, ChannelListLiveData.getInstance().getCurrentChannel().getUrl());
        assertEquals(ActivityMain.PlayerState.PREPARING, ActivityMain.playerState);
    }

    @Test
    public void movieSourceIsAddedEditedAndRemoved() throws Exception {
        served.put("/movies.json", feed("Cinema", ARRIVAL));
        served.put("/other.json", feed("Classics", ARRIVAL));
        FragmentActivity activity = Robolectric.buildActivity(ActivitySettings.class,
                new Intent(context, ActivitySettings.class).putExtra("mode", 10311)).setup().get();
        GuidedStepSupportFragment sources = step(activity);
        click(sources, 0x7FFFFFFE);
        GuidedStepSupportFragment edit = step(activity);
        click(edit, 3);
        input(served.url("/movies.json"));
        click(edit, 10);
        long id = BaseDbHelper.findSourceIdByUrl(context, served.url("/movies.json"));
        assertEquals("Cinema", MovieDownloadStore.getInstance(context).getValue().get(id).title);
        assertTrue(step(activity) instanceof SourcesMoviesFragment);

        click(sources, id);
        edit = step(activity);
        click(edit, 3);
        input(served.url("/other.json"));
        click(edit, 10);
        assertEquals(Long.valueOf(id), BaseDbHelper.findSourceIdByUrl(context, served.url("/other.json")));
        assertEquals("Classics", MovieDownloadStore.getInstance(context).getValue().get(id).title);

        click(sources, id);
        click(step(activity), 11);
        assertEquals(null, BaseDbHelper.findSourceIdByUrl(context, served.url("/other.json")));
        assertFalse(MovieDownloadStore.getInstance(context).getValue().containsKey(id));
    }
}

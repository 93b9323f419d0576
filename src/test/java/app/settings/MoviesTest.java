package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsAccount;

/**
 * Movies: a movie source added on its settings screen is loaded by MovieWork from loopback and
 * fills the movies section, opened from its card on the main page; a card opens its details, and
 * Watch plays it on the main screen. Movie sources are added, edited and removed on that screen.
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
    @Rule
    public final Master master = new Master();

    /**
     * The master profile, taken by its key on the profiles screen: the main page shows its section
     * cards to master, or after a purchase, which the billing stand-in answers unpaid. The profile
     * is a static, so it goes back to root after the test.
     */
    static final class Master extends ExternalResource {
        @Override
        protected void before() {
            Activity profiles = SettingsSteps.start(ActivitySettingsAccount.class, 100007);
            SettingsSteps.click(profiles, 10215);
            profiles.finish();
        }

        @Override
        protected void after() {
            ProfileSettingsFragment.currentProfile = "root";
        }
    }

    /** A movie source added on its settings screen by keys: add, its address typed, Apply. */
    static void addSource(String url) {
        Activity sources = SettingsSteps.start(ActivitySettings.class, 10311);
        SettingsSteps.click(sources, 0x7FFFFFFE);
        SettingsSteps.click(sources, 3);
        SettingsSteps.answer(url);
        SettingsSteps.click(sources, 10);
        sources.finish();
    }

    HashMap<Long, MovieSource> store() {
        return MovieDownloadStore.getInstance(context).getValue();
    }

    @Test
    public void cardOpensItsDetailsAndWatchPlaysIt() throws Exception {
        served.put("/movies.json", feed("Cinema", ARRIVAL));
        addSource(served.url("/movies.json"));
        ActivityMain main = Host.startMain();
        assertTrue(PlayerTestSupport.openSection(main, "Movies") instanceof MovieRowsFragment);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("Cinema") && texts.contains("[en] Arrival") && texts.contains("2016"));

        PlayerTestSupport.open(main, "[en] Arrival");
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ActivityPoster poster = PlayerTestSupport.started(ActivityPoster.class);
        texts = Host.screenTexts(poster);
        for (String shown : new String[]{"[EN] ARRIVAL", "2016", "7.9", "[en] A linguist meets visitors.", "Watch"})
            assertTrue(shown + " in " + texts, texts.contains(shown));

        // OK on Watch: the details close with the card, which the main screen plays.
        CardDetailsFragment details = (CardDetailsFragment) poster.currentFragment();
        SettingsSteps.click(details, details.watchActionId);
        assertTrue(poster.isFinishing());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE_URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowActivity result = shadowOf(poster);
        shadowOf(main).receiveResult(opened, result.getResultCode(), result.getResultIntent());
        assertEquals(MOVIE_URL, ChannelListLiveData.getInstance().getCurrentChannel().getUrl());
        assertEquals(ActivityMain.PlayerState.PREPARING, ActivityMain.playerState);
    }

    @Test
    public void aTenthMovieListIsListedOnTheMovieSourcesScreen() {
        for (long id = 1; id <= 10; id++) Host.addSource(id, "FL", "List " + id, "http://127.0.0.1/list" + id + ".json");
        FragmentActivity activity = SettingsSteps.start(ActivitySettings.class, 10311);
        assertEquals("List 10", String.valueOf(SettingsSteps.step(activity).findActionById(10).getTitle()));
    }

    @Test
    public void movieSourceIsAddedEditedAndRemoved() throws Exception {
        served.put("/movies.json", feed("Cinema", ARRIVAL));
        served.put("/other.json", "<html>moved</html>");
        FragmentActivity activity = SettingsSteps.start(ActivitySettings.class, 10311);
        SettingsSteps.click(activity, 0x7FFFFFFE);
        SettingsSteps.click(activity, 3);
        SettingsSteps.answer(served.url("/movies.json"));
        SettingsSteps.click(activity, 10);
        long id = BaseDbHelper.findSourceIdByUrl(context, served.url("/movies.json"));
        MovieSource loaded = store().get(id);
        assertEquals("Cinema", loaded.title);
        assertTrue(SettingsSteps.step(activity) instanceof SourcesMoviesFragment);

        // Its address changed to a feed that is not JSON: the source keeps what it had.
        SettingsSteps.click(activity, id);
        SettingsSteps.click(activity, 3);
        SettingsSteps.answer(served.url("/other.json"));
        SettingsSteps.click(activity, 10);
        assertEquals(Long.valueOf(id), BaseDbHelper.findSourceIdByUrl(context, served.url("/other.json")));
        assertSame(loaded, store().get(id));
        assertEquals(1, loaded.cards.size());

        // A feed there now, and Apply again: the source shows it.
        served.put("/other.json", feed("Classics", ARRIVAL));
        SettingsSteps.click(activity, id);
        SettingsSteps.click(activity, 10);
        assertEquals("Classics", store().get(id).title);

        SettingsSteps.click(activity, id);
        SettingsSteps.click(activity, 11);
        assertEquals(null, BaseDbHelper.findSourceIdByUrl(context, served.url("/other.json")));
        assertFalse(store().containsKey(id));
    }
}

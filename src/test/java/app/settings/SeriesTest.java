package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Row;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivityPoster;

/**
 * Series: a series card's details open its seasons and a season's episodes; an episode's Watch
 * returns the card to play; the screenshots open full screen; back from an episode or the images
 * shows the series again. All by the remote's keys from the card in the movies section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    @Rule
    public final MoviesTest.Master master = new MoviesTest.Master();

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The series' details, opened as the user opens them: its card in the movies section, then Detailed. */
    ActivityPoster openSeries() throws Exception {
        served.put("/movies.json", MoviesTest.feed("Cinema", "{\"movie-card_title\":{\"lang-en\":\"Vikings\"},"
                + "\"movie-card_serial\":true,\"movie-card_year\":\"2013\","
                + "\"movie-card_frame_url\":\"" + served.url("/a.png") + "," + served.url("/b.png") + "\","
                + "\"movie-card_content_url\":\"http://127.0.0.1/vikings.mp4\"}"));
        MoviesTest.addSource(served.url("/movies.json"));
        ActivityMain main = Host.startMain();
        PlayerTestSupport.openSection(main, "Movies");
        PlayerTestSupport.open(main, "[en] Vikings");
        ActivityPoster poster = PlayerTestSupport.started(ActivityPoster.class);
        CardDetailsFragment card = (CardDetailsFragment) poster.currentFragment();
        SettingsSteps.click(card, card.detailsActionId);
        seriesShown(poster);
        return poster;
    }

    /** Down from the series' actions to the row with this title. */
    static void down(ActivityPoster poster, String title) {
        DetailFragment details = (DetailFragment) poster.currentFragment();
        for (int moves = 0; !title.equals(name(details.adapter.get(details.getRowsSupportFragment().getSelectedPosition()))); moves++) {
            if (moves == 10) throw new AssertionError("row " + title + " not reached by keys");
            PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    static String name(Object row) {
        return row instanceof Row && ((Row) row).getHeaderItem() != null ? ((Row) row).getHeaderItem().getName() : null;
    }

    /** The series' details are in front again, showing the series. */
    static void seriesShown(ActivityPoster poster) {
        assertTrue(poster.currentFragment() instanceof DetailFragment);
        List<String> texts = Host.screenTexts(poster);
        assertTrue(texts.toString(), texts.contains("[en] Vikings") && !texts.contains("LIVE"));
    }

    static ListRow row(DetailFragment details, String title) {
        for (int i = 0; i < details.adapter.size(); i++) {
            if (title.equals(name(details.adapter.get(i)))) return (ListRow) details.adapter.get(i);
        }
        return null;
    }

    @Test
    public void seriesOpensItsSeasonsAndAnEpisodePlays() throws Exception {
        ActivityPoster poster = openSeries();
        DetailFragment details = (DetailFragment) poster.currentFragment();

        // Down to the seasons row, then right: season 2 is selected and its episodes show.
        down(poster, "Seasons");
        List<String> texts = Host.screenTexts(poster);
        assertTrue(texts.toString(), texts.contains("Season 1") && texts.contains("Season 2"));
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_RIGHT);
        ListRow episodes = row(details, "Episodes");
        assertEquals(7, episodes.getAdapter().size());
        assertEquals("Brother's War", ((EpisodeItem) episodes.getAdapter().get(0)).getTitle());

        // Down to the episodes, OK on the first; left until the series shows again, with season
        // 2's episodes.
        down(poster, "Episodes");
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_CENTER);
        CardDetailsFragment shown = (CardDetailsFragment) poster.currentFragment();
        for (int i = 0; i < 5 && poster.currentFragment() == shown; i++) PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_LEFT);
        seriesShown(poster);
        assertEquals(7, row(details, "Episodes").getAdapter().size());

        // OK on the episode again, and Watch: the details close with its card to play.
        down(poster, "Episodes");
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_CENTER);
        CardDetailsFragment episode = (CardDetailsFragment) poster.currentFragment();
        SettingsSteps.click(episode, episode.watchActionId);
        assertTrue(poster.isFinishing());
        assertEquals(2000, shadowOf(poster).getResultCode());
        MovieCard played = (MovieCard) shadowOf(poster).getResultIntent().getSerializableExtra("card");
        assertEquals("http://127.0.0.1/vikings.mp4", played.getContentUrl());
    }

    /** The card's details show its season and the season's own text on the line under the title. */
    @Test
    public void detailsShowTheSeasonAndItsOwnText() throws Exception {
        served.put("/movies.json", MoviesTest.feed("Cinema", "{\"movie-card_title\":{\"lang-en\":\"Vikings\"},\"movie-card_serial\":true,"
                + "\"movie-card_season\":{\"lang-en\":\"Season 2\"},\"movie-card_season_description\":{\"lang-en\":\"Kattegat\"}}"));
        MoviesTest.addSource(served.url("/movies.json"));
        ActivityMain main = Host.startMain();
        PlayerTestSupport.openSection(main, "Movies");
        PlayerTestSupport.open(main, "[en] Vikings");
        List<String> texts = Host.screenTexts(PlayerTestSupport.started(ActivityPoster.class));
        assertTrue(texts.toString(), texts.contains("Season 2 • Kattegat"));
    }

    @Test
    public void theFirstSeasonsEpisodesShowWhenTheSeasonsRowIsReached() throws Exception {
        ActivityPoster poster = openSeries();
        DetailFragment details = (DetailFragment) poster.currentFragment();
        down(poster, "Seasons");
        ListRow episodes = row(details, "Episodes");
        assertTrue(episodes != null && episodes.getAdapter().size() == 9);
        assertEquals("Rites of Passage", ((EpisodeItem) episodes.getAdapter().get(0)).getTitle());
    }

    @Test
    public void seasonOpensItsPage() throws Exception {
        ActivityPoster poster = openSeries();
        down(poster, "Seasons");
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(500);
        assertTrue(poster.currentFragment() instanceof CategoryRowsFragment);
        assertTrue(Host.screenTexts(poster).contains("Season 2"));
    }

    @Test
    public void screenshotsOpenFullScreen() throws Exception {
        served.files.put("/a.png", png(4, 3));
        served.files.put("/b.png", png(8, 5));
        ActivityPoster poster = openSeries();
        down(poster, "Screenshots");
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_CENTER);
        ImageViewerFragment viewer = (ImageViewerFragment) poster.currentFragment();
        assertEquals(8, shownWidth(viewer));

        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, shownWidth(viewer));

        // Left on the first image closes the viewer: the series shows again.
        PlayerTestSupport.move(poster, KeyEvent.KEYCODE_DPAD_LEFT);
        seriesShown(poster);
    }

    /**
     * The viewer and a screenshot's card load the same image; when both loads run at once (OK
     * pressed before the card's thumbnail came), each is handed the image.
     */
    @Test
    public void twoLoadsOfOneImageBothEnd() throws Exception {
        served.files.put("/b.png", png(8, 5));
        AtomicInteger ended = new AtomicInteger();
        ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener() {
            public void onLoadingFailed(String url, View view) {
            }

            public void onLoadingStarted(String url, View view) {
            }

            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                ended.incrementAndGet();
            }
        };
        ImageLoader.getInstance().loadWithListener(served.url("/b.png"), listener);
        ImageLoader.getInstance().loadWithListener(served.url("/b.png"), listener);
        Thread.sleep(2000);
        assertTrue("loads ended: " + ended, Host.await(() -> ended.get() == 2, 5000));
    }

    /** Width of the image the viewer shows, once the image loader has brought it. */
    static int shownWidth(ImageViewerFragment viewer) throws InterruptedException {
        boolean shown = Host.await(() -> viewer.imageView.getDrawable() instanceof BitmapDrawable
                && !viewer.loadingLayout.isShown(), 10000);
        return shown ? ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getWidth() : -1;
    }
}

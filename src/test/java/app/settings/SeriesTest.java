package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityPoster;

/**
 * Series: a series card's details open its seasons and a season's episodes; an episode's Watch
 * returns the card to play; the screenshots open full screen; back from an episode or the images
 * shows the series again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The details screen of a series card, opened from its poster as the Detailed action does. */
    ActivityPoster openSeries() throws Exception {
        MovieCard card = MovieCard.parse(context, new JSONObject("{\"movie-card_title\":{\"lang-en\":\"Vikings\"},"
                + "\"movie-card_serial\":true,\"movie-card_year\":\"2013\","
                + "\"movie-card_frame_url\":\"" + served.url("/a.png") + "," + served.url("/b.png") + "\","
                + "\"movie-card_content_url\":\"http://127.0.0.1/vikings.mp4\"}"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        new FilmLauncher(card).launch(main, false);
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class, opened).setup().get();
        Host.idle(1000);
        CardDetailsFragment details = (CardDetailsFragment) poster.currentFragment();
        details.onGuidedActionClicked(details.findActionById(details.detailsActionId));
        Host.idle(1000);
        return poster;
    }

    /** A press of the remote's left key, the way back on these screens. */
    static void left(ActivityPoster poster) {
        poster.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        poster.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        Host.idle(500);
    }

    /** The series' details are in front again, showing the series. */
    static void seriesShown(ActivityPoster poster) {
        assertTrue(poster.currentFragment() instanceof DetailFragment);
        List<String> texts = Host.screenTexts(poster);
        assertTrue(texts.toString(), texts.contains("[en] Vikings") && !texts.contains("LIVE"));
    }

    static ListRow row(DetailFragment details, String title) {
        for (int i = 0; i < details.adapter.size(); i++) {
            Object row = details.adapter.get(i);
            if (row instanceof ListRow && ((ListRow) row).getHeaderItem() != null
                    && title.equals(((ListRow) row).getHeaderItem().getName())) return (ListRow) row;
        }
        return null;
    }

    @Test
    public void seriesOpensItsSeasonsAndAnEpisodePlays() throws Exception {
        ActivityPoster poster = openSeries();
        DetailFragment details = (DetailFragment) poster.currentFragment();
        assertTrue(Host.screenTexts(poster).contains("[en] Vikings"));

        // The remote moves down to the seasons row, then right: season 2 is selected and its
        // episodes show.
        ListRow seasons = row(details, "Seasons");
        int position = details.adapter.indexOf(seasons);
        details.setSelectedPosition(position, false);
        Host.idle(500);
        List<String> texts = Host.screenTexts(poster);
        assertTrue(texts.toString(), texts.contains("Season 1") && texts.contains("Season 2"));
        details.getRowsSupportFragment().getOnItemViewSelectedListener().onItemSelected(null,
                seasons.getAdapter().get(1), details.getRowsSupportFragment().getRowViewHolder(position), seasons);
        ((ListRowPresenter.ViewHolder) details.getRowsSupportFragment().getRowViewHolder(position)).getGridView().setSelectedPosition(1);
        Host.idle(1000);
        ListRow episodes = row(details, "Episodes");
        assertEquals(7, episodes.getAdapter().size());
        assertEquals("Brother's War", ((EpisodeItem) episodes.getAdapter().get(0)).getTitle());

        details.getOnItemViewClickedListener().onItemClicked(null, episodes.getAdapter().get(0), null, episodes);
        Host.idle(1000);
        // Back from the episode: the series shows again with season 2's episodes.
        CardDetailsFragment shown = (CardDetailsFragment) poster.currentFragment();
        for (int i = 0; i < 5 && poster.currentFragment() == shown; i++) left(poster);
        seriesShown(poster);
        assertEquals(7, row(details, "Episodes").getAdapter().size());

        details.getOnItemViewClickedListener().onItemClicked(null, episodes.getAdapter().get(0), null, episodes);
        Host.idle(1000);
        CardDetailsFragment episode = (CardDetailsFragment) poster.currentFragment();
        episode.onGuidedActionClicked(episode.findActionById(episode.watchActionId));
        assertTrue(poster.isFinishing());
        assertEquals(2000, shadowOf(poster).getResultCode());
        MovieCard played = (MovieCard) shadowOf(poster).getResultIntent().getSerializableExtra("card");
        assertEquals("http://127.0.0.1/vikings.mp4", played.getContentUrl());
    }

    @Test
    public void seasonOpensItsPage() throws Exception {
        ActivityPoster poster = openSeries();
        DetailFragment details = (DetailFragment) poster.currentFragment();
        ListRow seasons = row(details, "Seasons");
        details.getOnItemViewClickedListener().onItemClicked(null, seasons.getAdapter().get(1), null, seasons);
        Host.idle(1000);
        assertTrue(poster.currentFragment() instanceof CategoryRowsFragment);
        assertTrue(Host.screenTexts(poster).contains("Season 2"));
    }

    @Test
    public void screenshotsOpenFullScreen() throws Exception {
        served.files.put("/a.png", png(4, 3));
        served.files.put("/b.png", png(8, 5));
        ActivityPoster poster = openSeries();
        DetailFragment details = (DetailFragment) poster.currentFragment();
        ListRow screenshots = row(details, "Screenshots");
        details.getOnItemViewClickedListener().onItemClicked(null, screenshots.getAdapter().get(1), null, screenshots);
        Host.idle(500);
        ImageViewerFragment viewer = (ImageViewerFragment) poster.currentFragment();
        assertEquals(8, shownWidth(viewer));

        left(poster);
        assertEquals(4, shownWidth(viewer));

        // Left on the first image closes the viewer: the series shows again.
        left(poster);
        seriesShown(poster);
    }

    /** Width of the image the viewer shows, once the image loader has brought it. */
    static int shownWidth(ImageViewerFragment viewer) throws InterruptedException {
        boolean shown = Host.await(() -> viewer.imageView.getDrawable() instanceof BitmapDrawable
                && !viewer.loadingLayout.isShown(), 10000);
        return shown ? ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getWidth() : -1;
    }
}

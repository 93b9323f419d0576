package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.leanback.widget.ListRow;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityPoster;

/**
 * Collections (100032): the collections section shows a card per channel group of the loaded
 * playlist, and a card opens that group's channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CollectionsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void collectionsShowTheirCardsAndOpenThem() throws Exception {
        String playlist = "#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",News One\nhttp://127.0.0.1/news1\n"
                + "#EXTINF:-1 group-title=\"News\",News Two\nhttp://127.0.0.1/news2\n"
                + "#EXTINF:-1 group-title=\"Sport\",Sport One\nhttp://127.0.0.1/sport1\n";
        served.put("/list.m3u", playlist);
        ChannelsUi.addPlaylist(served.url("/list.m3u"));
        ChannelListLiveData.getInstance().reloadAll();
        Host.idle(500);

        ActivityMain main = Host.startMain();
        CollectionsFragment collections = (CollectionsFragment) MoviesTest.openSection(main, 100032);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("News") && texts.contains("Sport"));

        ListRow row = (ListRow) collections.getAdapter().get(0);
        ChannelCategoryItem news = (ChannelCategoryItem) row.getAdapter().get(1);
        assertEquals("News", news.getLink());
        collections.getOnItemViewClickedListener().onItemClicked(null, news, null, row);
        ActivityPoster poster = Robolectric.buildActivity(ActivityPoster.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Host.idle(1000);
        texts = Host.screenTexts(poster);
        assertTrue(texts.toString(), texts.contains("News One") && texts.contains("News Two"));
        assertTrue(texts.toString(), !texts.contains("Sport One"));
    }
}

package app.settings;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivityPoster;

/**
 * Collections (100032): the collections section, opened from its card on the main page, shows a
 * card per channel group of the loaded playlist, and a card opens that group's channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CollectionsTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    @Rule
    public final MoviesTest.Master master = new MoviesTest.Master();

    @Test
    public void collectionsShowTheirCardsAndOpenThem() throws Exception {
        EpgFixture.addPlaylist(served, "#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",News One\nhttp://127.0.0.1/news1\n"
                + "#EXTINF:-1 group-title=\"News\",News Two\nhttp://127.0.0.1/news2\n"
                + "#EXTINF:-1 group-title=\"Sport\",Sport One\nhttp://127.0.0.1/sport1\n");

        ActivityMain main = Host.startMain();
        assertTrue(PlayerTestSupport.openSection(main, "Collections") instanceof CollectionsFragment);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("News") && texts.contains("Sport"));

        PlayerTestSupport.open(main, "News");
        ActivityPoster poster = PlayerTestSupport.started(ActivityPoster.class);
        texts = Host.screenTexts(poster);
        assertTrue(texts.toString(), texts.contains("News One") && texts.contains("News Two"));
        assertTrue(texts.toString(), !texts.contains("Sport One"));
    }
}

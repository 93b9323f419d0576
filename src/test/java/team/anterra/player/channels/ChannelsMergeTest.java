package team.anterra.player.channels;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import app.settings.Channel2;
import app.settings.ChannelGridFragment;
import app.settings.ChannelItem;
import app.settings.ChannelsUi;
import app.settings.SettingsSteps;
import app.settings.StreamInfo;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Job 8: with merge channels on (settings), ChannelMergeWork (started by every playlist load) puts
 * the same channel of several playlists into one split group, and the main screen's channel list
 * shows it once, with the streams of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsMergeTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    /** WorkManager's threads: the merge ends after the load that started it has posted its list, as on a device. */
    private final ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);

    @Test
    public void sameChannelOfTwoPlaylistsIsMerged() throws Exception {
        Host.workOnThreads(pool);
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 100000);
        SettingsSteps.click(settings, 10008);
        SettingsSteps.click(settings, 0);
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://a/news\n"
                + "#EXTINF:-1 tvg-id=\"sport.tv\",Sport\nhttp://a/sport\n"
                + "#EXTINF:-1,Music\nhttp://a/music\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://b/news\n"
                + "#EXTINF:-1 tvg-id=\"sport.tv\",Sport HD\nhttp://b/sport\n");
        ChannelsUi.addPlaylist(served.url("/a.m3u"));
        ChannelsUi.addPlaylist(served.url("/b.m3u"));
        workEnded();

        // The main screen's menu opens on all channels; the merged channels come first.
        ActivityMain main = Host.startMain();
        workEnded();
        ChannelGridFragment cards = PlayerTestSupport.cards(main.tvInterfaceFragment);
        List<String> merged = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Channel2 channel = ((ChannelItem) cards.getAdapter().get(i)).getChannel();
            StringBuilder text = new StringBuilder(channel.getName() + ":");
            for (StreamInfo stream : channel.episodes) text.append(" ").append(stream.getUrl());
            merged.add(text.toString());
        }
        // Sport by its tvg-id (the first pass), News by its name; Music is in one playlist only.
        assertEquals(List.of("Sport • Sport HD: http://a/sport http://b/sport", "News • News: http://a/news http://b/news"), merged);
        pool.shutdown();
    }

    /** Waits until the loads and merges the screens started, and what they started, have ended. */
    private void workEnded() throws InterruptedException {
        do {
            Host.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
            Host.settle();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }
}

package team.anterra.player.channels;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.ChannelsUi;
import app.settings.SettingsStore;
import app.settings.StreamInfo;
import team.anterra.player.Host;

/**
 * Job 8: with split playlists on, ChannelMergeWork (started by every playlist load) puts the same
 * channel of several playlists into one split group, and the virtual playlist shows it once, with
 * the streams of each.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsMergeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void sameChannelOfTwoPlaylistsIsMerged() throws Exception {
        SettingsStore.setSplitPlaylist(context, true);
        loadTwoPlaylists();

        List<String> merged = new ArrayList<>();
        for (Channel2 channel : ChannelListLiveData.getInstance().loadVirtualPlaylist()) {
            StringBuilder text = new StringBuilder(channel.getCid() + " " + channel.getName() + ":");
            for (StreamInfo stream : channel.episodes) text.append(" ").append(stream.getUrl());
            merged.add(text.toString());
        }
        // Sport by its tvg-id (the first pass), News by its name; Music is in one playlist only.
        assertEquals(List.of(
                "0-1 Sport • Sport HD: http://a/sport http://b/sport",
                "0-2 News • News: http://a/news http://b/news"), merged);
    }

    @Test
    public void withoutSplitPlaylistsNothingIsMerged() throws Exception {
        SettingsStore.setSplitPlaylist(context, false);
        loadTwoPlaylists();

        assertEquals(List.of(), ChannelListLiveData.getInstance().loadVirtualPlaylist());
    }

    private void loadTwoPlaylists() throws Exception {
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://a/news\n"
                + "#EXTINF:-1 tvg-id=\"sport.tv\",Sport\nhttp://a/sport\n"
                + "#EXTINF:-1,Music\nhttp://a/music\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://b/news\n"
                + "#EXTINF:-1 tvg-id=\"sport.tv\",Sport HD\nhttp://b/sport\n");
        ChannelsUi.addPlaylist(context, 1, served.url("/a.m3u"));
        ChannelsUi.addPlaylist(context, 2, served.url("/b.m3u"));
    }
}

package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Map;

import app.settings.AndroidVirtualPlayer;
import app.settings.ExoPlayerWrapper;
import app.settings.PlayerEngine;
import app.settings.SettingsStore;
import app.settings.VirtualEnginePlayer;
import app.settings.Channel2;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/** Watching channels on the main screen: the menu's pick, the engines, failures and channel keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerWatchTest {
    private PlayerTestSupport.Streams streams;

    @Before
    public void setUp() throws Exception {
        Host.initWorkManager();
        PlayerTestSupport.reset();
        streams = new PlayerTestSupport.Streams();
    }

    @After
    public void tearDown() {
        streams.stop();
    }

    @Test
    public void channelPickedInMenuPlaysOnThePlatformPlayer() {
        String one = streams.url("/one.ts");
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\n" + one + "\n#EXTINF:-1,Two\n" + streams.url("/two.ts") + "\n");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one), new ShadowMediaPlayer.MediaInfo(600000, 200));
        ActivityMain main = PlayerTestSupport.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        assertEquals(ActivityMain.PlayerState.PREPARING, ActivityMain.playerState);
        MediaPlayer mediaPlayer = ((AndroidVirtualPlayer) main.player).mediaPlayer;
        assertEquals(DataSource.toDataSource(one), shadowOf(mediaPlayer).getDataSource());

        Host.idle(1000);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains("One"));

        main.stopPlayback();
        Host.idle(1000);
        assertEquals(ActivityMain.PlayerState.STOPPED, ActivityMain.playerState);
        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains("#1 " + main.getString(R.string.stopped).toUpperCase()));
    }

    @Test
    public void exoPlayerNamedInTheSettingsGetsTheChannelsAgentAndHeaders() {
        streams.files.put("/one.ts", new byte[188]);
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\n#EXTVLCOPT:http-user-agent=Agent/1\n"
                + streams.url("/one.ts") + "\n");
        SettingsStore.setDefaultPlayer(RuntimeEnvironment.getApplication(), PlayerEngine.EXOPLAYER);
        channels.get(0).getStreamInfo().referer = "http://guide.example/";
        ActivityMain main = PlayerTestSupport.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        assertTrue(main.player instanceof ExoPlayerWrapper);
        Host.idle(500);

        Map<String, String> request = streams.requestsFor("/one.ts").get(0);
        assertEquals("Agent/1", request.get("user-agent"));
        assertEquals("http://guide.example/", request.get("referer"));
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
    }

    @Test
    public void engineChosenForTheChannelTunesItsStream() {
        streams.files.put("/two.ts", PlayerTestSupport.transportStream(720, 576, "rus"));
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts")
                + "\n#EXTINF:-1,Two\n#EXTVLCOPT:http-user-agent=Agent/2\n" + streams.url("/two.ts") + "\n");
        SettingsStore.setPlayerEngine(RuntimeEnvironment.getApplication(), channels.get(1), PlayerEngine.ENGINE_FFMPEG);
        ActivityMain main = PlayerTestSupport.startMain();

        PlayerTestSupport.pick(main, channels.get(1));
        assertTrue(main.player instanceof VirtualEnginePlayer);
        assertEquals(ActivityMain.PlayerState.PREPARING, ActivityMain.playerState);
        Host.idle(500);

        assertEquals("Agent/2", streams.requestsFor("/two.ts").get(0).get("user-agent"));
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
    }

    @Test
    public void failingStreamShowsTheErrorRetriesThenGivesUp() {
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,Gone\n" + streams.url("/gone.ts") + "\n");
        SettingsStore.setDefaultPlayer(RuntimeEnvironment.getApplication(), PlayerEngine.EXOPLAYER);
        ActivityMain main = PlayerTestSupport.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(3000);

        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains(
                ("#Gone " + main.getString(R.string.stream_error)).toUpperCase()));
        assertEquals(1 + ActivityMain.getMaxRetry(main), streams.requestsFor("/gone.ts").size());
        assertEquals(ActivityMain.getMaxRetry(main), ActivityMain.getRetryCount());
    }
}

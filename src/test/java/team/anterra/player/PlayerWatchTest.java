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

import app.settings.AndroidVirtualPlayer;
import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.RecentItemsLiveData;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/** Watching channels on the main screen: the menu's pick, the engines, failures and channel keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerWatchTest {
    private PlayerTestSupport.Streams streams;

    @Before
    public void setUp() throws Exception {
        Host.initWorkManager();
        ChannelListLiveData.resetInstance();
        RecentItemsLiveData.instance = null;
        ActivityMain.retryCount = 0;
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
}

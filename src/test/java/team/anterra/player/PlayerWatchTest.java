package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.settings.AndroidVirtualPlayer;
import app.settings.ExoPlayerWrapper;
import app.settings.PlayerAspectTest;
import app.settings.PlayerEngine;
import app.settings.SettingsSteps;
import app.settings.VirtualEnginePlayer;
import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.EpgFixture;
import app.settings.RecentItemsLiveData;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/** Watching channels on the main screen: the menu's pick, the engines, failures and channel keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerWatchTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void channelPickedInMenuPlaysOnThePlatformPlayer() throws Exception {
        String one = streams.url("/one.ts");
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + one + "\n#EXTINF:-1,Two\n" + streams.url("/two.ts") + "\n");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one), new ShadowMediaPlayer.MediaInfo(600000, 200));
        ActivityMain main = Host.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        MediaPlayer mediaPlayer = ((AndroidVirtualPlayer) main.player).mediaPlayer;
        assertEquals(DataSource.toDataSource(one), shadowOf(mediaPlayer).getDataSource());

        Host.idle(1000);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains("One"));

        // Back on the picture stops it and brings the menu back.
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_BACK);
        assertEquals(ActivityMain.PlayerState.STOPPED, ActivityMain.playerState);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());
        assertEquals(2, main.phase);
    }

    @Test
    public void exoPlayerChosenInTheSettingsGetsTheChannelsAgent() throws Exception {
        streams.files.put("/one.ts", new byte[188]);
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n#EXTVLCOPT:http-user-agent=Agent/1\n"
                + streams.url("/one.ts") + "\n");
        PlayerAspectTest.choosePlayer(PlayerEngine.EXOPLAYER);
        ActivityMain main = Host.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        assertTrue(main.player instanceof ExoPlayerWrapper);
        Host.idle(500);

        assertEquals("Agent/1", streams.requestsFor("/one.ts").get(0).get("user-agent"));
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
    }

    @Test
    public void engineChosenInTheSettingsTunesTheStream() throws Exception {
        streams.files.put("/two.ts", PlayerTestSupport.transportStream(720, 576, "rus"));
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts")
                + "\n#EXTINF:-1,Two\n#EXTVLCOPT:http-user-agent=Agent/2\n" + streams.url("/two.ts") + "\n");
        PlayerAspectTest.choosePlayer(PlayerEngine.ENGINE_FFMPEG);
        ActivityMain main = Host.startMain();

        PlayerTestSupport.pick(main, channels.get(1));
        assertTrue(main.player instanceof VirtualEnginePlayer);
        Host.idle(500);

        assertEquals("Agent/2", streams.requestsFor("/two.ts").get(0).get("user-agent"));
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
    }

    @Test
    public void failingStreamShowsTheErrorRetriesThenGivesUp() throws Exception {
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,Gone\n" + streams.url("/gone.ts") + "\n");
        PlayerAspectTest.choosePlayer(PlayerEngine.EXOPLAYER);
        ActivityMain main = Host.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(3000);

        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains(
                ("#Gone " + main.getString(R.string.stream_error)).toUpperCase()));
        assertEquals(1 + ActivityMain.getMaxRetry(main), streams.requestsFor("/gone.ts").size());
        assertEquals(ActivityMain.getMaxRetry(main), ActivityMain.getRetryCount());
    }

    @Test
    public void streamThePlatformPlayerCannotOpenShowsTheError() throws Exception {
        String gone = streams.url("/gone.ts");
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("Connection refused"));
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,Gone\n" + gone + "\n");
        ActivityMain main = Host.startMain();

        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(3000);

        assertTrue(Host.screenTexts(main).toString(), Host.screenTexts(main).contains(
                ("#Gone " + main.getString(R.string.stream_error)).toUpperCase()));
    }

    @Test
    public void channelKeysNumberEntryAndLastChannelSwitchAndTheRecentListRemembers() throws Exception {
        ArrayList<Channel2> channels = playlistOf("One", "Two", "Three");
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(1000);

        PlayerTestSupport.move(main, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("Two", playing(main));
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("One", playing(main));
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_3);
        assertTrue(Host.screenTexts(main).contains("3"));
        Host.idle(2500);
        assertEquals("Three", playing(main));
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_LAST_CHANNEL);
        assertEquals("One", playing(main));

        ArrayList<String> recent = new ArrayList<>();
        for (Channel2 channel : RecentItemsLiveData.getInstance().getValue()) recent.add(channel.getName());
        assertEquals(Arrays.asList("One", "Three", "Two"), recent);
    }

    @Test
    public void theRecentListKeepsToTheCountLoweredInTheSettings() throws Exception {
        ArrayList<Channel2> channels = playlistOf("One", "Two", "Three", "Four");
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(1000);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_CHANNEL_UP);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("Three", playing(main));

        // The count of recent channels lowered to 2: interface settings (mode 100010), screens
        // (10029), channels menu (10065), channel groups (10084), count (10089).
        Activity settings = SettingsSteps.start(ActivitySettings.class, 100010);
        SettingsSteps.click(settings, 10029);
        SettingsSteps.click(settings, 10065);
        SettingsSteps.click(settings, 10084);
        SettingsSteps.click(settings, 10089);
        SettingsSteps.answer("2");
        settings.finish();

        PlayerTestSupport.move(main, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("Four", playing(main));
        ArrayList<String> recent = new ArrayList<>();
        for (Channel2 channel : RecentItemsLiveData.getInstance().getValue()) recent.add(channel.getName());
        assertEquals(Arrays.asList("Four", "Three"), recent);
    }

    @Test
    public void overlayShowsTheChannelAndItsProgramme() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        Channel2 channel = EpgFixture.channelWithGuide(RuntimeEnvironment.getApplication(), streams);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channel);
        Host.idle(1000);

        // The info overlay: number, name and the programme on now with its progress.
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1", "News One", "Noon News")));
        ProgressBar progress = main.findViewById(R.id.progress);
        // an hour into its two hours
        assertEquals(progress.getMax() / 2, progress.getProgress(), progress.getMax() / 20);
    }

    @Test
    public void seekKeysInThePlayerControlsPlayTheArchiveFromTheChannelsOwnCatchupSource() throws Exception {
        String one = streams.url("/one.ts");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        Channel2 channel = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1 catchup-type=\"default\" catchup-days=\"3\""
                + " catchup-source=\"?utc={utc}\",One\n" + one + "\n").get(0);
        // The remote's menu key set to show the player controls: settings, navigation (mode
        // 100012), remote control (10012), menu (10041).
        Activity settings = SettingsSteps.start(ActivitySettings.class, 100012);
        SettingsSteps.click(settings, 10012);
        SettingsSteps.click(settings, 10041);
        SettingsSteps.click(settings, RuntimeEnvironment.getApplication().getString(R.string.setting_action_show_controls));
        settings.finish();
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channel);
        Host.idle(1000);

        PlayerTestSupport.move(main, KeyEvent.KEYCODE_MENU);
        long now = ApplicationBase.getCurrentTime() / 1000;
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_MEDIA_REWIND);
        long back = utc(main, one);
        assertEquals(now - 60, back, 2);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(back + 60, utc(main, one), 3);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
    }

    /** The archive time the open stream was asked for, in the form the channel's catchup-source gives. */
    private static long utc(ActivityMain main, String url) {
        String open = main.player.currentUrl;
        assertTrue(open, open.matches(Pattern.quote(url + "?utc=") + "\\d+"));
        return Long.parseLong(open.substring(url.length() + 5));
    }

    /** The channel whose stream the player has open and plays. */
    private static String playing(ActivityMain main) {
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        return ChannelListLiveData.getInstance().getCurrentChannel().getName() + (main.player.currentUrl.endsWith(
                "/" + ChannelListLiveData.getInstance().getCurrentChannel().getName() + ".ts") ? "" : " (other stream)");
    }

    /** Loads a playlist of the named channels, each a stream the platform player plays. */
    private ArrayList<Channel2> playlistOf(String... names) throws Exception {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String name : names) {
            String url = streams.url("/" + name + ".ts");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 100));
            m3u.append("#EXTINF:-1,").append(name).append('\n').append(url).append('\n');
        }
        return PlayerTestSupport.loadPlaylist(streams, m3u.toString());
    }
}

package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.leanback.widget.GuidedAction;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.MediaTrack;
import app.settings.ExoPlayerWrapper;
import app.settings.PlayerAspectTest;
import app.settings.PlayerEngine;
import app.settings.SettingsSteps;
import app.settings.VirtualEnginePlayer;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;

/**
 * The per-channel player screens (ActivityGuidestepModes), over the playing main screen. Nothing
 * in the program opens modes 1, 2, 4, 5 and 7 (their buttons are not in the tree), so each is
 * started from the main screen with the extras of its start overload, as the main screen would
 * start it for its result; in it, rows are picked by keys and dialogs answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerScreensTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void playerChosenForTheChannelIsUsedTheNextTimeItPlays() throws Exception {
        streams.files.put("/one.ts", PlayerTestSupport.transportStream(720, 576, "eng"));
        Channel2 channel = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts") + "\n").get(0);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channel);
        Host.idle(500);

        ActivityGuidestepModes.start(main, 2, current(), 1006);
        ActivityGuidestepModes screen = follow(main);
        SettingsSteps.click(screen, PlayerEngine.EXOPLAYER.ordinal());

        closed(main, screen);
        PlayerTestSupport.pick(main, channel);
        assertTrue(main.player instanceof ExoPlayerWrapper);
    }

    @Test
    public void playbackInfoShowsTheCodecsSizeAndRateThePlayerReports() throws Exception {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "eng"));

        ActivityGuidestepModes.start(main, 1, main.getMediaInfo(), current(), 1006);
        ActivityGuidestepModes screen = follow(main);

        // The rows the screen lists, the ones below its fold included.
        List<String> shown = new ArrayList<>();
        for (GuidedAction action : screen.fragment.getActions()) shown.add(String.valueOf(action.getDescription()));
        for (String value : new String[]{"MPEG2", "720", "576", "25", "MP2"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        assertTrue(Host.screenTexts(screen).contains("576"));
    }

    @Test
    public void userAgentChosenForTheChannelGoesWithTheNextRequest() throws Exception {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "eng"));
        Channel2 channel = current();

        ActivityGuidestepModes.start(main, 4, channel, 1006);
        ActivityGuidestepModes screen = follow(main);
        SettingsSteps.click(screen, 1L);
        SettingsSteps.answer("Chosen/4");

        // Left on the step closes the screen with the caller's result.
        Host.press(screen, KeyEvent.KEYCODE_DPAD_LEFT);
        closed(main, screen);
        PlayerTestSupport.pick(main, channel);
        Host.idle(500);
        List<Map<String, String>> requests = streams.requestsFor("/one.ts");
        assertEquals("Chosen/4", requests.get(requests.size() - 1).get("user-agent"));
    }

    @Test
    public void audioTrackChosenIsSelectedInThePlayer() throws Exception {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "rus", "eng"));
        assertEquals(2, main.getTrackNames().size());

        ActivityGuidestepModes.start(main, main.getTrackNames(), main.getSelectedTrackIndex(), current(), 1006);
        ActivityGuidestepModes screen = follow(main);
        SettingsSteps.click(screen, 1L);

        assertTrue(screen.isFinishing());
        assertEquals(1, main.getSelectedTrackIndex());
        assertEquals("eng", ((MediaTrack) main.player.getSelectedTrack(2).getData()).getCode());
    }

    @Test
    public void cropSettingsCutTheChosenEdgeOffThePicture() throws Exception {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "eng"));
        assertEquals(0f, main.aspectView.getSurfaceView().getTranslationY(), 0f);

        ActivityGuidestepModes.start(main, 7, current(), 1006);
        SettingsSteps.click(follow(main), 10L);
        SettingsSteps.answer("20");

        // 20 dp off the top: the picture moves up by that and is stretched to fill the height.
        float density = main.getResources().getDisplayMetrics().density;
        assertEquals(-20 * density, main.aspectView.getSurfaceView().getTranslationY(), 1f);
        assertTrue(main.aspectView.surfaceContainer.getScaleY() > 1f);
        assertEquals(1f, main.aspectView.surfaceContainer.getScaleX(), 0.001f);
    }

    /** The main screen playing a channel of the given stream on the engine chosen in the settings. */
    private ActivityMain playOnEngine(byte[] stream) throws Exception {
        streams.files.put("/one.ts", stream);
        Channel2 channel = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts") + "\n").get(0);
        PlayerAspectTest.choosePlayer(PlayerEngine.ENGINE_MEDIACODEC);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channel);
        Host.idle(500);
        assertTrue(main.player instanceof VirtualEnginePlayer);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        return main;
    }

    /** The channel playing, which the main screen hands to the screens. */
    private static Channel2 current() {
        return ChannelListLiveData.getInstance().getCurrentChannel();
    }

    private static Intent started;

    /**
     * The screen the main screen started for its result, as the system starts it over the main
     * screen, which it pauses.
     */
    private static ActivityGuidestepModes follow(ActivityMain main) {
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ActivityGuidestepModes screen = Robolectric.buildActivity(ActivityGuidestepModes.class, started).setup().get();
        Host.idle(500);
        return screen;
    }

    /**
     * The screen has closed itself: the system hands its result to the main screen and resumes
     * it, which also ends the scene transition the main screen started it with.
     */
    private static void closed(ActivityMain main, ActivityGuidestepModes screen) {
        assertTrue("the screen is still open", screen.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Host.idle(500);
    }
}

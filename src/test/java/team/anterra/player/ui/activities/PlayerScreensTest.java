package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.leanback.widget.GuidedAction;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.MediaTrack;
import app.settings.SettingsStore;
import app.settings.ExoPlayerWrapper;
import app.settings.PlayerEngine;
import app.settings.VirtualEnginePlayer;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;

/** The per-channel player screens (ActivityGuidestepModes), opened over the playing main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerScreensTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void playerChosenForTheChannelIsUsedTheNextTimeItPlays() {
        streams.files.put("/one.ts", PlayerTestSupport.transportStream(720, 576, "eng"));
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts") + "\n");
        ActivityMain main = PlayerTestSupport.startMain();
        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(500);

        ActivityGuidestepModes.start(main, 2, channels.get(0), 0);
        ActivityGuidestepModes screen = follow(main);
        click(screen, PlayerEngine.EXOPLAYER.ordinal());

        back(main);
        PlayerTestSupport.pick(main, channels.get(0));
        assertTrue(main.player instanceof ExoPlayerWrapper);
    }

    @Test
    public void playbackInfoShowsTheCodecsSizeAndRateThePlayerReports() {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "eng"));

        ActivityGuidestepModes.start(main, 1, main.getMediaInfo(), ChannelListLiveData.getInstance().getCurrentChannel(), 0);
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
    public void userAgentChosenForTheChannelGoesWithTheNextRequest() {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "eng"));
        Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();

        ActivityGuidestepModes.start(main, 4, channel, 0);
        click(follow(main), 1L);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText("Chosen/4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(200);

        back(main);
        PlayerTestSupport.pick(main, channel);
        Host.idle(500);
        List<Map<String, String>> requests = streams.requestsFor("/one.ts");
        assertEquals("Chosen/4", requests.get(requests.size() - 1).get("user-agent"));
    }

    @Test
    public void audioTrackChosenIsSelectedInThePlayer() {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "rus", "eng"));
        assertEquals(2, main.getTrackNames().size());

        ActivityGuidestepModes.start(main, main.getTrackNames(), main.getSelectedTrackIndex(),
                ChannelListLiveData.getInstance().getCurrentChannel(), 0);
        click(follow(main), 1L);

        assertEquals(1, main.getSelectedTrackIndex());
        assertEquals("eng", ((MediaTrack) main.player.getSelectedTrack(2).getData()).getCode());
    }

    @Test
    public void cropSettingsCutTheChosenEdgeOffThePicture() {
        ActivityMain main = playOnEngine(PlayerTestSupport.transportStream(720, 576, "eng"));
        assertEquals(0f, main.aspectView.getSurfaceView().getTranslationY(), 0f);

        ActivityGuidestepModes.start(main, 7, ChannelListLiveData.getInstance().getCurrentChannel(), 0);
        click(follow(main), 10L);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText("20");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);

        // 20 dp off the top: the picture moves up by that and is stretched to fill the height.
        float density = main.getResources().getDisplayMetrics().density;
        assertEquals(-20 * density, main.aspectView.getSurfaceView().getTranslationY(), 1f);
        assertTrue(main.aspectView.surfaceContainer.getScaleY() > 1f);
        assertEquals(1f, main.aspectView.surfaceContainer.getScaleX(), 0.001f);
    }

    /** The main screen playing a channel of the given stream on the engine. */
    private ActivityMain playOnEngine(byte[] stream) {
        streams.files.put("/one.ts", stream);
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts") + "\n");
        SettingsStore.setDefaultPlayer(RuntimeEnvironment.getApplication(), PlayerEngine.ENGINE_MEDIACODEC);
        ActivityMain main = PlayerTestSupport.startMain();
        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(500);
        assertTrue(main.player instanceof VirtualEnginePlayer);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        return main;
    }

    /** The screen the main screen started, as the program starts it. */
    private static ActivityGuidestepModes follow(ActivityMain main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityGuidestepModes screen = Robolectric.buildActivity(ActivityGuidestepModes.class, intent).setup().get();
        Host.idle(500);
        return screen;
    }

    /**
     * The screen over the main screen has closed: the main screen, in front again, is paused and
     * resumed as the system does, which also ends the scene transition it left with.
     */
    private static void back(ActivityMain main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Host.idle(500);
    }

    /** Moves to the action and presses OK on it. */
    private static void click(ActivityGuidestepModes screen, long actionId) {
        screen.fragment.setSelectedActionPosition(screen.fragment.findActionPositionById(actionId));
        Host.idle(200);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Host.idle(500);
    }
}

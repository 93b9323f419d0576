package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import app.settings.Channel2;
import app.settings.SettingsSteps;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySplash;
import team.anterra.player.ui.activities.MainSearchTest;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The system actions (ApplicationBase.performAction) as the user picks them: among a channel
 * card's actions on the main screen, on the search screen over it, and as the cards of the
 * settings' menu; and the start after boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActionsTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The main screen with this card of the settings' menu (opened by its card among the parameters) in focus. */
    private ActivityMain settingsCard(long id) throws InterruptedException {
        MainContextMenuTest.twoChannels(streams);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.openSettings(main);
        PlayerTestSupport.toHeader(main, 60);
        PlayerTestSupport.toCard(main, id);
        return main;
    }

    @Test
    public void powerActionOpensThePowerSettings() throws Exception {
        MainContextMenuTest.twoChannels(streams);
        ActivityMain main = Host.startMain();

        PlayerTestSupport.toChannel(main, 0);
        SettingsSteps.click(PlayerTestSupport.longPress(main), 100038);

        Intent intent = nextStarted();
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        assertEquals(100038, intent.getIntExtra("mode", 0));
    }

    /** The settings' menu (its card among the parameters) holds the reload card. */
    @Test
    public void reloadCardStartsAgainFromTheSplash() throws Exception {
        ActivityMain main = settingsCard(100037);
        nextStarted();

        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(1000);

        assertEquals(ActivitySplash.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Over the playing channel the search key opens the search screen; "On the main screen" among
     * a found channel's actions closes it and hands the action to the main screen, which opens
     * its menu.
     */
    @Test
    public void mainActionOnTheSearchScreenOpensTheMainScreensMenu() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        Channel2 one = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/One.ts") + "\n").get(0);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, one);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertFalse(main.tvInterfaceFragment.isVisible());

        // the search key of the remote's keyboard, which the main screen takes itself
        Host.press(main, KeyEvent.KEYCODE_F3);
        Intent searchIntent = nextStarted();
        assertEquals(ActivitySearch.class.getName(), searchIntent.getComponent().getClassName());
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, searchIntent).setup().get();
        Host.idle(1000);
        MainSearchTest.type(search, "One");
        // down from the box (past the end of its text) to the found channel
        for (int moves = 0; Host.editText(search.getWindow().getDecorView()).hasFocus() && moves < 3; moves++)
            Host.press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        SettingsSteps.click(PlayerTestSupport.longPress(search), 200001);
        assertTrue(search.isFinishing());

        shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), null);
        Host.idle(1000);
        assertTrue(main.tvInterfaceFragment.isVisible());
        assertEquals(2, main.modeInterface);
    }

    @Test
    public void exitCardAsksOnceMoreThenEndsTheProcess() throws Exception {
        ActivityMain main = settingsCard(100033);

        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(1000);
        assertEquals(context.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        } catch (SecurityException exited) {
            // System.exit was reached
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, status[0]);
    }

    /** A second press of the exit card long after the first asks once more instead of exiting. */
    @Test
    public void exitCardPressedAgainAfterItsTimeAsksOnceMore() throws Exception {
        ActivityMain main = settingsCard(100033);
        Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(6000);
        ShadowToast.reset();

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                throw new SecurityException("exit");
            }
        });
        try {
            Host.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(context.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** Start on boot (base settings) on: the device's boot starts the app; off: it does not. */
    @Test
    public void bootStartsTheAppOnlyWhenStartOnBootIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 100000);
        SettingsSteps.click(settings, 10016);
        SettingsSteps.click(settings, 1);
        nextStarted();
        context.sendBroadcast(boot);
        Host.idle(100);
        assertNull(nextStarted());

        SettingsSteps.click(settings, 10016);
        SettingsSteps.click(settings, 0);
        context.sendBroadcast(boot);
        Host.idle(100);
        assertEquals(ActivitySplash.class.getName(), nextStarted().getComponent().getClassName());
    }
}

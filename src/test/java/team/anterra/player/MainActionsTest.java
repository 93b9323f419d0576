package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import app.settings.SettingsStore;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySplash;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The system actions (ApplicationBase.performAction) on the main screen and elsewhere, and the
 * start after boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActionsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ActivityMain startMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().windowFocusChanged(true).get();
        Host.idle(100);
        return main;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainActionOpensTheMenu() {
        ActivityMain main = startMain();
        assertNull(main.tvInterfaceFragment);

        ApplicationBase.performAction(main, 200001);
        Host.idle(1000);

        assertTrue(main.tvInterfaceFragment.isVisible());
        assertEquals(2, main.modeInterface);
    }

    @Test
    public void powerActionOpensThePowerSettings() {
        ActivityMain main = startMain();
        nextStarted();

        ApplicationBase.performAction(main, 100038);

        Intent intent = nextStarted();
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        assertEquals(100038, intent.getIntExtra("mode", 0));
    }

    @Test
    public void reloadActionStartsAgainFromTheSplash() {
        ActivityMain main = startMain();
        nextStarted();

        ApplicationBase.performAction(main, 100037);
        Host.idle(100);

        assertEquals(ActivitySplash.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherScreensHandTheActionToTheMainScreen() {
        Activity settings = Robolectric.buildActivity(ActivitySettings.class,
                new Intent(context, ActivitySettings.class).putExtra("mode", 100038)).setup().get();

        ApplicationBase.performAction(settings, 100037);

        assertEquals(5555, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void exitAsksOnceMoreThenEndsTheProcess() {
        ActivityMain main = startMain();
        System.out.println("FIN0 " + main.isFinishing());
        ApplicationBase.performAction(main, 100033);
        System.out.println("FIN1 " + main.isFinishing());
        Host.idle(100);
        assertEquals(context.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(main.canExit);
        assertTrue(!main.isFinishing());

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
            ApplicationBase.performAction(main, 100033);
        } catch (SecurityException exited) {
            // System.exit was reached
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void bootStartsTheAppOnlyWhenAutostartIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        SettingsStore.setStartBoot(context, false);
        new BootReceiver().onReceive(context, boot);
        assertNull(nextStarted());

        SettingsStore.setStartBoot(context, true);
        new BootReceiver().onReceive(context, boot);
        assertEquals(ActivitySplash.class.getName(), nextStarted().getComponent().getClassName());
    }
}

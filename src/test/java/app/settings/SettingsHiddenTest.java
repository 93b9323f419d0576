package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Hidden items (ActivitySettings, mode 100040): a settings card hidden by its long-press menu on
 * the main screen is listed there and opens from there; shown again the same way, it leaves the
 * list, and the list with nothing left closes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsHiddenTest {

    /** A long press on the Power card (100038), then its hide/show row (200008) in the menu beside it. */
    private static void toggleShown(ActivityMain main) {
        PlayerTestSupport.toHeader(main, 60);
        PlayerTestSupport.toCard(main, 100038);
        RightActionsFragment menu = PlayerTestSupport.longPress(main);
        SettingsSteps.click(menu, 200008);
        assertTrue(menu.requireActivity().isFinishing());
    }

    @Test
    public void hiddenCardIsListedOpensAndLeavesTheListWhenShownAgain() throws Exception {
        ActivityMain main = Host.startMain();
        toggleShown(main);

        // The card that opens this list stands in the paid settings section: opened as it opens it.
        ActivitySettings hidden = SettingsSteps.start(ActivitySettings.class, 100040);
        SettingsSteps.click(hidden, 100038);
        assertNotNull("the power settings open", SettingsSteps.step(hidden).findActionById(10285));
        Host.press(hidden, KeyEvent.KEYCODE_DPAD_LEFT);    // left: back to the list
        assertNotNull(SettingsSteps.step(hidden).findActionById(100038));
        Host.press(hidden, KeyEvent.KEYCODE_BACK);

        toggleShown(main);
        hidden = SettingsSteps.start(ActivitySettings.class, 100040);
        assertEquals(1001, shadowOf(hidden).getResultCode());
        assertTrue(hidden.isFinishing());
    }
}

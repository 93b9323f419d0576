package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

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
        SettingsContactTest.card(main, 60, 100038).performLongClick();
        Host.idle(500);
        ActivityRightMenu menu = Robolectric.buildActivity(ActivityRightMenu.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idle(1000);
        choose(menu, 200008);
        assertTrue(menu.isFinishing());
    }

    /** Picks the row with this id in the menu beside the main screen by DPAD_DOWN/UP and DPAD_CENTER. */
    static void choose(ActivityRightMenu menu, long id) {
        RightActionsFragment actions = (RightActionsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content);
        int target = actions.findActionPositionById(id);
        if (target < 0) throw new AssertionError("no row " + id + " in the menu");
        for (int moves = 0; actions.getSelectedActionPosition() != target; moves++) {
            if (moves == 20) throw new AssertionError("row " + id + " not reached by keys");
            Host.press(menu, actions.getSelectedActionPosition() < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        Host.press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(2000);
    }

    @Test
    public void hiddenCardIsListedOpensAndLeavesTheListWhenShownAgain() throws Exception {
        ActivityMain main = SettingsContactTest.startMain();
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

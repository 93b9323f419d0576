package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Hidden items (ActivitySettings, mode 100040): a settings entry hidden from the menus is listed
 * there and opens from there; shown again, it leaves the list, and an empty list closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsHiddenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hiddenEntryIsListedOpensAndLeavesTheListWhenShownAgain() {
        // As the menu card's "hide" action stores it.
        SettingsStore.setShowActivity(context, 100011, false);
        SettingsStore.setShowActivity(context, 100013, false);

        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100040);
        assertNotNull(SettingsSteps.step(activity).findActionById(100011));
        assertNotNull(SettingsSteps.step(activity).findActionById(100013));

        SettingsSteps.click(activity, 100011);
        assertNotNull("the player settings open", SettingsSteps.step(activity).findActionById(10034));

        SettingsStore.setShowActivity(context, 100011, true);
        activity.getSupportFragmentManager().popBackStackImmediate();
        Host.idle(2000);
        assertNull(SettingsSteps.step(activity).findActionById(100011));
        assertNotNull(SettingsSteps.step(activity).findActionById(100013));

        SettingsSteps.click(activity, 100013);
        SettingsStore.setShowActivity(context, 100013, true);
        activity.getSupportFragmentManager().popBackStackImmediate();
        Host.idle(2000);
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

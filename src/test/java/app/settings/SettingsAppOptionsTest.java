package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityOptions;

/**
 * App options (ActivityOptions, type 1, as an app card's options open it): the options of an
 * installed app are shown with its name and version, and each is carried out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsAppOptionsTest {

    private static final String PACKAGE = "org.example.demo";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void install() {
        Host.installApp(PACKAGE, "Demo", "3.1");
    }

    private ActivityOptions open() {
        return SettingsSteps.start(ActivityOptions.class, new Intent().putExtra("type", 1).putExtra("packagename", PACKAGE));
    }

    @Test
    public void optionsOfAnInstalledAppAreShownAndOpenIt() {
        ActivityOptions activity = open();
        assertTrue(Host.screenTexts(activity).toString(), Host.screenTexts(activity).contains("Demo"));
        assertTrue(Host.screenTexts(activity).toString(), Host.screenTexts(activity).toString().contains("3.1"));

        SettingsSteps.click(activity, 1);              // open the app
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PACKAGE + ".Main", started.getComponent().getClassName());

        activity = open();
        SettingsSteps.click(activity, 2);              // its system settings
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:" + PACKAGE, String.valueOf(started.getData()));
    }

    @Test
    public void visibilityOptionTogglesTheAppsEntry() {
        boolean before = SettingsStore.isHidden(context, PACKAGE);
        ActivityOptions activity = open();
        SettingsSteps.click(activity, 4);

        assertNotEquals(before, SettingsStore.isHidden(context, PACKAGE));
        assertEquals(1001, shadowOf(activity).getResultCode());
    }
}

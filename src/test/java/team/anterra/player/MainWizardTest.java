package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.settings.SettingsSteps;
import app.settings.SettingsStore;
import app.settings.TimeZoneStepFragment;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/**
 * The setup wizard, as its card on the main page starts it (ActivitySettingsInfo, PARAM_MODE
 * 100030; the card itself is shown only once bought): the language, time zone and network steps
 * picked by keys, each saving what was chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainWizardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wizardSavesLanguageTimeZoneAndEnds() throws Exception {
        // The main screen checks the connection as it starts; the network step ends on it.
        Host.startMain();
        ActivitySettingsInfo wizard = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100030));

        SettingsSteps.click(wizard, 1);
        assertEquals("en", SettingsStore.getLang(context));
        TimeZoneStepFragment zones = (TimeZoneStepFragment) SettingsSteps.step(wizard);
        SettingsSteps.click(wizard, 3);
        assertEquals(zones.timeZones.get(3).id, SettingsStore.getTimeTimezone(context));
        SettingsSteps.click(wizard, 10114);
        assertEquals(1001, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void networkSettingsRowOpensSystemSettings() {
        ActivitySettingsInfo wizard = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100030));
        SettingsSteps.click(wizard, 1);
        SettingsSteps.click(wizard, 3);
        SettingsSteps.click(wizard, 10113);
        assertEquals("android.settings.SETTINGS", shadowOf(wizard).getNextStartedActivity().getAction());
    }
}

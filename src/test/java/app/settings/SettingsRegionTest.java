package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Region settings (ActivitySettings, mode 100013): the chosen region and time zone are stored,
 * the rows show them, and the clock (the search screen's, over the main screen) shows the chosen
 * zone's time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsRegionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetZone() {
        // The app caches its zone in a static; later tests read their own setting again.
        ApplicationBase.resetState();
    }

    @Test
    public void chosenZoneIsStoredAndTheClockShowsItsTime() throws Exception {
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100013);
        SettingsSteps.click(activity, 10011);
        SettingsSteps.click(activity, "Tokyo");

        assertEquals("Asia/Tokyo", SettingsStore.getTimeTimezone(context));
        assertTrue(SettingsSteps.description(activity, 10011), SettingsSteps.description(activity, 10011).contains("GMT+9"));

        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        long before = ApplicationBase.getCurrentTime();
        String shown = NetworkStateTest.clock(Host.startMain());
        SimpleDateFormat tokyo = new SimpleDateFormat("HH:mm", Locale.US);
        tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertTrue(shown, shown.endsWith("\n" + tokyo.format(before))
                || shown.endsWith("\n" + tokyo.format(ApplicationBase.getCurrentTime())));
    }

    @Test
    public void chosenRegionSettingsAreStoredAndShown() {
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100013);
        SettingsSteps.click(activity, 10014);          // age limit system of the region
        SettingsSteps.click(activity, 1);
        String[] keys = AgeRating.getNames(context).first, names = AgeRating.getNames(context).second;
        assertEquals(keys[1], SettingsStore.getAgeLimitSystem(context));
        assertEquals(names[1], SettingsSteps.description(activity, 10014));

        SettingsSteps.click(activity, 10033);          // the region's EPG language
        SettingsSteps.click(activity, 10238);
        SettingsSteps.click(activity, 2);              // English
        assertEquals("en", SettingsStore.getLocalEpgLang(context));
        assertEquals("English", SettingsSteps.description(activity, 10238));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings keep their values in the default SharedPreferences, give their defaults while unset,
 * and per-profile keys stay with their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void writtenSettingReadsBackAndUnsetOneGivesItsDefault() {
        assertEquals(AppConfig.getNtpServer(), SettingsStore.getNtpServer(context));

        SettingsStore.setNtpServer(context, "127.0.0.1");

        assertEquals("127.0.0.1", SettingsStore.getNtpServer(context));
        assertEquals("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ntp_server", null));
    }

    @Test
    public void perProfileSettingStaysWithItsProfile() {
        assertEquals("root", SettingsStore.getProfileCurrent(context));
        SettingsStore.setCountLastChannels(context, 25);

        SettingsStore.setProfileCurrent(context, "master");
        assertEquals(10, (int) SettingsStore.getCountLastChannels(context));
        SettingsStore.setCountLastChannels(context, 5);

        SettingsStore.setProfileCurrent(context, "root");
        assertEquals(25, (int) SettingsStore.getCountLastChannels(context));
        SettingsStore.setProfileCurrent(context, "master");
        assertEquals(5, (int) SettingsStore.getCountLastChannels(context));
    }
}

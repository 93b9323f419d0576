package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.ui.activities.ActivitySettingsContact;

/**
 * The contact screen (ActivitySettingsContact) opens from the settings card that leads to it
 * (100015) and shows the contacts its source holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsContactTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private static final String CONTACTS = "{\"block_technical\":{\"contact-source_period_update\":86400},"
            + "\"block_main\":{\"contact-source_brandname\":\"Demo TV\","
            + "\"contact-source_brandname_description\":\"Help desk\","
            + "\"contact-source_items\":[{\"contact-item_title\":\"Phone\",\"contact-item_value\":\"+1 555 0100\"}]}}";

    @Test
    public void contactCardOpensTheContactsOfItsSource() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        served.put("/contacts.json", CONTACTS);
        ContactWork.enqueue(served.url("/contacts.json"));
        Host.idle(100);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        new SettingsItemClickListener(main).handleId(100015);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettingsContact.class.getName(), started.getComponent().getClassName());

        ActivitySettingsContact contact = SettingsSteps.start(ActivitySettingsContact.class, started);
        List<String> shown = Host.screenTexts(contact);
        assertTrue(shown.toString(), shown.contains("Demo TV"));
        assertTrue(shown.toString(), shown.contains("Phone"));
        assertTrue(shown.toString(), shown.contains("+1 555 0100"));
    }
}

package app.settings;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySettingsContact;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * The contact screen (ActivitySettingsContact) opens from the Contact card of the main screen's
 * menu and shows the contacts of the source the user set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsContactTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private static final String CONTACTS = "{\"block_technical\":{\"contact-source_period_update\":86400},"
            + "\"block_main\":{\"contact-source_brandname\":\"Demo TV\","
            + "\"contact-source_brandname_description\":\"Help desk\","
            + "\"contact-source_items\":[{\"contact-item_title\":\"Phone\",\"contact-item_value\":\"+1 555 0100\"}]}}";

    @Test
    public void contactCardOpensTheContactsOfTheUsersSource() throws Exception {
        served.put("/contacts.json", CONTACTS);
        ActivitySettingsSources sources = SettingsSteps.start(ActivitySettingsSources.class, 0);
        SettingsSteps.click(sources, 10294);           // operator sources
        SettingsSteps.click(sources, 10296);           // contacts
        SettingsSteps.click(sources, 3);               // its address
        SettingsSteps.answer(served.url("/contacts.json"));
        SettingsSteps.decline();                       // no copy of the source
        SettingsSteps.click(sources, 10);              // apply
        assertTrue(Host.await(() -> ContactLiveData.getInstance().getValue() != null, 5000));

        ActivityMain main = Host.startMain();
        PlayerTestSupport.toHeader(main, 60);
        PlayerTestSupport.open(main, 100015);
        ActivitySettingsContact contact = PlayerTestSupport.started(ActivitySettingsContact.class);
        List<String> shown = Host.screenTexts(contact);
        assertTrue(shown.toString(), shown.containsAll(List.of("Demo TV", "Phone", "+1 555 0100")));
    }
}

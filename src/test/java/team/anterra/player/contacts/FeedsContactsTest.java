package team.anterra.player.contacts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.settings.ContactLiveData;
import app.settings.SettingsStore;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsContact;

/**
 * ContactWork loads the contacts feed the user set (as the contacts source screen starts it), and
 * the contact screen, opened as the settings menu opens it, shows the brand and its contacts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsContactsTest {
    private static final String FEED = "{\"block_technical\":{\"contact-source_period_update\":3600},"
            + "\"block_main\":{\"contact-source_brandname\":\"Brand Co\",\"contact-source_brandname_description\":\"We help\","
            + "\"contact-source_items\":[{\"contact-item_title\":\"Phone\",\"contact-item_value\":\"+1 555 0100\"},"
            + "{\"contact-item_title\":\"Mail\",\"contact-item_value\":\"help@example.org\"},"
            + "{\"contact-item_title\":\"No value, so not shown\"}]}}";

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contactScreenShowsTheLoadedContacts() throws Exception {
        served.put("/contacts.json", FEED);
        String url = served.url("/contacts.json");
        SettingsStore.setContactsManualUrl(context, url);
        ContactWork.startWork(url);
        assertTrue(Host.await(() -> ContactLiveData.getInstance().getValue() != null, 5000));

        Activity screen = Robolectric.buildActivity(ActivitySettingsContact.class,
                new Intent(context, ActivitySettingsContact.class).putExtra("mode", 100015)).setup().get();
        Host.idle(1000);
        Host.png(screen.getWindow().getDecorView(), "feeds-contacts");

        List<String> texts = Host.screenTexts(screen);
        assertTrue(texts.toString(), texts.contains("Brand Co") && texts.contains("We help"));
        assertTrue(texts.toString(), texts.contains("Phone") && texts.contains("+1 555 0100"));
        assertTrue(texts.toString(), texts.contains("Mail") && texts.contains("help@example.org"));
        assertTrue(texts.toString(), !texts.contains("No value, so not shown"));
        // The user's own source is named as such.
        assertTrue(texts.toString(), texts.contains(context.getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.value_from_user)));
    }
}

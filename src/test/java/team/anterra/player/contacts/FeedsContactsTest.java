package team.anterra.player.contacts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.settings.ContactLiveData;
import app.settings.SettingsSteps;
import team.anterra.player.Host;
import team.anterra.player.account.FeedsAccountTest;
import team.anterra.player.ui.activities.ActivitySettingsContact;

/**
 * The contacts feed's address, typed on its settings screen, is loaded by ContactWork, and the
 * contact screen, opened as the settings menu opens it, shows the brand and its contacts.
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
        // The operator section (10294), its contacts row (10296).
        FeedsAccountTest.typeFeedUrl(10294, 10296, served.url("/contacts.json"));
        assertTrue(Host.await(() -> ContactLiveData.getInstance().getValue() != null, 5000));

        Activity screen = SettingsSteps.start(ActivitySettingsContact.class, 100015);
        Host.png(screen.getWindow().getDecorView(), "feeds-contacts");

        List<String> texts = Host.screenTexts(screen);
        assertTrue(texts.toString(), texts.contains("Brand Co") && texts.contains("We help"));
        assertTrue(texts.toString(), texts.contains("Phone") && texts.contains("+1 555 0100"));
        assertTrue(texts.toString(), texts.contains("Mail") && texts.contains("help@example.org"));
        assertTrue(texts.toString(), !texts.contains("No value, so not shown"));
        // The user's own source is named as such.
        assertTrue(texts.toString(), texts.contains(context.getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.value_from_user)));
    }

    @Test
    public void contactScreenOpenedBeforeTheFeedLoadsShowsTheContactsOnceItLoads() throws Exception {
        served.put("/contacts.json", FEED);
        Activity screen = SettingsSteps.start(ActivitySettingsContact.class, 100015);

        FeedsAccountTest.typeFeedUrl(10294, 10296, served.url("/contacts.json"));
        assertTrue(Host.await(() -> ContactLiveData.getInstance().getValue() != null, 5000));
        Host.idle(500);

        List<String> texts = Host.screenTexts(screen);
        assertTrue(texts.toString(), texts.contains("Phone") && texts.contains("+1 555 0100"));
    }
}

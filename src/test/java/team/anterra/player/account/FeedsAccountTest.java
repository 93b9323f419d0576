package team.anterra.player.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.settings.SettingsSteps;
import app.settings.SettingsStore;
import app.settings.StatusLiveData;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * The account feed's address, typed on its settings screen, is loaded by AccountWork, and the
 * account screen, opened afterwards as the settings menu opens it, shows the account's rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsAccountTest {
    private static final String FEED = "{\"block_technical\":{\"account-source_period_update\":3600},"
            + "\"block_main\":{\"account-source_items\":[{\"account-item_title\":\"Plan\",\"account-item_description\":\"Gold\"},"
            + "{\"account-item_title\":\"Paid until\",\"account-item_description\":\"2030-01-01\"}]}}";

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    /**
     * Types a feed's own address on its settings screen by keys, as the feed tests share it: the
     * sources screen as the settings open it, the section row, the feed's row, its URL row, the
     * address typed (the offer to save a copy declined), and Apply.
     */
    public static void typeFeedUrl(long section, long feed, String url) {
        Activity sources = SettingsSteps.start(ActivitySettingsSources.class, 0);
        SettingsSteps.click(sources, section);
        SettingsSteps.click(sources, feed);
        SettingsSteps.click(sources, 3);
        SettingsSteps.answer(url);
        SettingsSteps.decline();
        SettingsSteps.click(sources, 10);
    }

    @Test
    public void accountScreenShowsTheLoadedAccountRows() throws Exception {
        served.put("/account.json", FEED);
        // The operator section (10294), its account row (10298).
        typeFeedUrl(10294, 10298, served.url("/account.json"));
        assertTrue(Host.await(() -> StatusLiveData.getInstance().getValue() != null, 5000));

        Activity screen = SettingsSteps.start(ActivitySettingsAccount.class, 100006);
        Host.png(screen.getWindow().getDecorView(), "feeds-account");

        List<String> texts = Host.screenTexts(screen);
        assertTrue(texts.toString(), texts.contains("Plan") && texts.contains("Gold"));
        assertTrue(texts.toString(), texts.contains("Paid until") && texts.contains("2030-01-01"));
    }

    @Test
    public void typedAddressWithCredentialsStoresItsLogin() throws Exception {
        served.put("/account.json", FEED);
        // A new source: login and password are still empty when the address is typed.
        typeFeedUrl(10294, 10298, served.url("/account.json").replace("http://", "http://user:pass@"));
        assertEquals("user", SettingsStore.getAccountManualLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void leftOnTheAccountScreenAfterARecreateClosesIt() throws Exception {
        // Opened over the main screen, as the settings menu opens it.
        Host.startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsAccount.class).putExtra("mode", 100006);
        ActivityController<ActivitySettingsAccount> screen = Robolectric.buildActivity(ActivitySettingsAccount.class, intent).setup();
        Host.idle(2000);
        // A configuration change recreates the screen; left on its root step then leaves it.
        screen.recreate();
        Host.idle(2000);
        Host.press(screen.get(), KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(screen.get().isFinishing());
    }
}

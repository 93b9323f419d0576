package team.anterra.player.account;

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

import app.settings.SettingsStore;
import app.settings.StatusLiveData;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsAccount;

/**
 * AccountWork loads the account feed the user set (as the account source screen starts it), and
 * the account screen, opened afterwards as the settings menu opens it, shows the account's rows.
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
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountScreenShowsTheLoadedAccountRows() throws Exception {
        served.put("/account.json", FEED);
        String url = served.url("/account.json");
        SettingsStore.setAccountManualUrl(context, url);
        AccountWork.start(url);
        assertTrue(Host.await(() -> StatusLiveData.getInstance().getValue() != null, 5000));

        Activity screen = Robolectric.buildActivity(ActivitySettingsAccount.class,
                new Intent(context, ActivitySettingsAccount.class).putExtra("mode", 100000)).setup().get();
        Host.idle(1000);
        Host.png(screen.getWindow().getDecorView(), "feeds-account");

        List<String> texts = Host.screenTexts(screen);
        assertTrue(texts.toString(), texts.contains("Plan") && texts.contains("Gold"));
        assertTrue(texts.toString(), texts.contains("Paid until") && texts.contains("2030-01-01"));
    }
}

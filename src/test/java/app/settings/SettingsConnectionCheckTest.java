package app.settings;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/**
 * Connection check (CheckConnectionFragment, from the about screen, PARAM_MODE 100009): each row
 * of the report says whether its address answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsConnectionCheckTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void eachPlaylistRowSaysWhetherItsAddressAnswers() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        served.put("/list.m3u", "#EXTM3U\n");
        // User playlist rows, as the add-source screen stores them.
        Host.addSource(1, "P", "List 1", served.url("/list.m3u"), "id_visual", 1);
        Host.addSource(2, "P", "List 2", served.url("/missing.m3u"), "id_visual", 2);
        ActivitySettingsInfo activity = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100009));
        SettingsSteps.click(activity, 10125);      // connection check
        SettingsSteps.click(activity, 10150);      // the playlists

        CheckConnectionFragment check = (CheckConnectionFragment) SettingsSteps.step(activity);
        Host.await(() -> String.valueOf(check.descriptionStylist.descriptionContent.getText()).contains("LIST 2"), 10000);
        String report = String.valueOf(check.descriptionStylist.descriptionContent.getText());
        assertTrue(report, report.matches("(?s).*LIST 1: Ok.*"));
        assertTrue(report, report.matches("(?s).*LIST 2: (?!Ok).*"));
    }
}

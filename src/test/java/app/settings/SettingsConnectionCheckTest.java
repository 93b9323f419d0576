package app.settings;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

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

    /** A user playlist row, as the add-source screen stores it. */
    private void addPlaylist(long id, String url) {
        ContentValues values = new ContentValues();
        values.put("name", "List " + id);
        values.put("url", url);
        values.put("enable", 1);
        values.put("type", "P");
        values.put("id_source", id);
        values.put("id_visual", id);
        values.put("visible", 1);
        values.put("priority", id + 1000);
        BaseDbHelper.getInstance(context).getWritableDatabase().insert("sources", null, values);
    }

    @Test
    public void eachPlaylistRowSaysWhetherItsAddressAnswers() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        HttpServer server = Host.serve(Collections.singletonMap("/list.m3u",
                "#EXTM3U\n".getBytes(StandardCharsets.UTF_8)));
        try {
            addPlaylist(1, Host.url(server, "/list.m3u"));
            addPlaylist(2, Host.url(server, "/missing.m3u"));
            ActivitySettingsInfo activity = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100009));
            SettingsSteps.click(activity, 10125);      // connection check
            SettingsSteps.click(activity, 10150);      // the playlists

            CheckConnectionFragment check = (CheckConnectionFragment) SettingsSteps.step(activity);
            String report = "";
            for (int i = 0; i < 100 && !report.contains("LIST 2"); i++) {
                Thread.sleep(100);
                Host.idle(100);
                report = String.valueOf(check.descriptionStylist.descriptionContent.getText());
            }
            assertTrue(report, report.matches("(?s).*LIST 1: Ok.*"));
            assertTrue(report, report.matches("(?s).*LIST 2: (?!Ok).*"));
        } finally {
            server.stop(0);
        }
    }
}

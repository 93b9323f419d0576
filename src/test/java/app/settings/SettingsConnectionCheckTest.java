package app.settings;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/**
 * Connection check (CheckConnectionFragment, from the about screen, PARAM_MODE 100009): the row
 * of a playlist the user added says whether its address answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsConnectionCheckTest {

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    /**
     * Opens the connection check of the about screen (PARAM_MODE 100009) on the playlists; its
     * report, whose rows are written as their checks go, comes to hold the expected text.
     */
    private static void assertReport(String expected) throws InterruptedException {
        ActivitySettingsInfo activity = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100009));
        SettingsSteps.click(activity, 10125);      // connection check
        SettingsSteps.click(activity, 10150);      // the playlists
        CheckConnectionFragment check = (CheckConnectionFragment) SettingsSteps.step(activity);
        Supplier<String> report = () -> String.valueOf(check.descriptionStylist.descriptionContent.getText());
        assertTrue(report.get(), Host.await(() -> report.get().contains(expected), 10000));
    }

    @Test
    public void playlistRowSaysWhetherItsAddressAnswers() throws Exception {
        EpgFixture.addPlaylist(served, "#EXTM3U\n");
        assertReport("#1: Ok");

        served.files.remove("/list.m3u");          // the server no longer has it
        assertReport("#1: (Http Error: 404)");
    }

    @Test
    public void anAddressThatRefusesHeadShowsTheErrorOfItsGet() throws Exception {
        EpgFixture.addPlaylist(served, "#EXTM3U\n");
        served.server.removeContext("/");          // the server now refuses HEAD, and GET fails too
        served.server.createContext("/", exchange -> {
            exchange.sendResponseHeaders("HEAD".equals(exchange.getRequestMethod()) ? 405 : 503, -1);
            exchange.close();
        });
        assertReport("#1: (Http Error: 503)");
    }
}

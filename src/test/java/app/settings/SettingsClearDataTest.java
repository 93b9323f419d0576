package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Clear data (ActivitySettings, mode 100017, as the data settings and the network check open it):
 * each row clears its own data and leaves the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsClearDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File downloaded, cached;

    private static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    private android.content.SharedPreferences events() {
        return context.getSharedPreferences("events", 0);
    }

    @Before
    public void setUp() throws IOException {
        downloaded = write(FileStore.downloadedDir(), "film.ts");
        cached = write(FileStore.sourcesDir(), "playlist_1.m3u");
        // An event seen on the splash is marked read there (behind its licence check, which a
        // build made here does not pass).
        EventItem event = new EventItem();
        event.id = "e1";
        event.markRead(context);
    }

    @Test
    public void eachRowClearsItsOwnDataAndLeavesTheRest() {
        ActivitySettings activity = SettingsSteps.start(ActivitySettings.class, 100017);
        assertTrue(SettingsSteps.description(activity, 10179), SettingsSteps.description(activity, 10179).contains("2 Kb"));

        SettingsSteps.click(activity, 10179);          // downloads
        assertFalse(downloaded.exists());
        assertTrue(cached.exists());
        assertTrue(events().contains("read_e1"));

        SettingsSteps.click(activity, 10180);          // events
        assertFalse(events().contains("read_e1"));
        assertTrue(cached.exists());

        SettingsSteps.click(activity, 10177);          // cache
        assertFalse(cached.exists());
    }
}

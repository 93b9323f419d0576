package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.settings.SettingsSteps;
import app.settings.SourcesPlaylistTest;
import team.anterra.player.Host;

/**
 * An .m3u that another app opens reaches ActivitySettingsAddSource through the manifest, and
 * Apply, reached by the remote (DPAD_RIGHT to the buttons, DPAD_CENTER), stores it as a playlist
 * source whose channels are loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SourcesAddSourceTest {

    @Test
    public void playlistOpenedFromAnotherAppIsSavedAsASource() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared.m3u");
        Files.write(file.toPath(), SourcesPlaylistTest.M3U.getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/x-mpegurl");

        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, found.size());
        assertEquals(ActivitySettingsAddSource.class.getName(), found.get(0).activityInfo.name);

        view.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivitySettingsAddSource activity = Robolectric.buildActivity(ActivitySettingsAddSource.class, view).setup().get();
        Host.idle(2000);
        assertTrue(Host.screenTexts(activity).contains(file.getPath()));

        // From the buttons, left goes back to the rows ("to left"), and the entry stays.
        Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertFalse(activity.isFinishing());
        assertTrue(SettingsSteps.step(activity).getGuidedActionsStylist().getActionsGridView().hasFocus());
        SettingsSteps.click(activity, 9);
        // Saved, the step starts the program again; the storage permission request it made is
        // started too, and names no class.
        Intent[] next = new Intent[1];
        assertTrue(Host.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null;
        }, 10000));
        assertEquals(ActivitySplash.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, SourcesPlaylistTest.count("SELECT count(*) FROM sources WHERE type='P' AND url=?", file.getPath()));
        assertEquals("One HD|Two", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY _id"));
    }
}

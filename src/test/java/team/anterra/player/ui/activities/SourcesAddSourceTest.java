package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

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

import app.settings.SourcesPlaylistTest;

/**
 * An .m3u that another app opens reaches ActivitySettingsAddSource through the manifest, and
 * saving the step stores it as a playlist source whose channels are loaded.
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
        ActivitySettingsAddSource activity = Robolectric.buildActivity(ActivitySettingsAddSource.class, view).setup().get();
        team.anterra.player.Host.idle(500);
        ActivitySettingsAddSource.SourceFragment step = activity.sourceFragment;
        assertEquals(file.getPath(), step.getUrl());

        step.onGuidedActionClicked(step.findButtonActionById(9L));
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            team.anterra.player.Host.idle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The storage permission request the step makes is started too; it names no class.
            if (next != null && next.getComponent() == null) next = null;
        }
        assertNotNull(next);
        assertEquals(ActivitySplash.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SourcesPlaylistTest.count("SELECT count(*) FROM sources WHERE type='P' AND url=?", file.getPath()));
        assertEquals("One HD|Two", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY _id"));
    }
}

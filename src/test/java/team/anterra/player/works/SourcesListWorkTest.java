package team.anterra.player.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.leanback.app.GuidedStepSupportFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.settings.BaseDbHelper;
import app.settings.SourcesPlaylistTest;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * A list of playlists saved in the list step is loaded by ListWork, and saving it again reloads
 * it; a playlist's address can be saved to a file through SourceSaverWork.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SourcesListWorkTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private ActivitySettingsSources activity;

    @Test
    public void savedListIsLoadedAndReloadedByListWork() throws Exception {
        String a = served.url("/a.m3u"), b = served.url("/b.m3u"), c = served.url("/c.m3u");
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,B one\nhttp://127.0.0.1/b1.ts\n");
        served.put("/c.m3u", "#EXTM3U\n#EXTINF:-1,C one\nhttp://127.0.0.1/c1.ts\n");
        served.put("/lists.txt", a + "\n" + b + "\n");
        String list = served.url("/lists.txt");

        // The playlists screen's "add list" row opens the list step.
        openPlaylists();
        GuidedStepSupportFragment step = current();
        step.onGuidedActionClicked(step.findActionById(2147483644L));
        Host.idle(500);
        step = current();
        step.onGuidedActionClicked(step.findActionById(2L));
        Host.idle(100);
        type(list);
        answer(DialogInterface.BUTTON_NEGATIVE);
        apply(step);
        assertEquals(a + "|" + b, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P' ORDER BY url"));
        assertEquals("A one|B one", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY name"));

        // The list now names c instead of b; opening the stored list and applying reloads it.
        served.put("/lists.txt", a + "\n" + c + "\n");
        openPlaylists();
        step = current();
        step.onGuidedActionClicked(step.findActionById(Long.parseLong(SourcesPlaylistTest.column("SELECT id_source FROM sources WHERE type='PL'"))));
        Host.idle(500);
        apply(current());
        assertEquals(a + "|" + c, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P' ORDER BY url"));
        assertEquals("A one|C one", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY name"));
    }

    @Test
    public void offlineAStoredListIsReloadedFromItsFileButNotFromItsAddress() throws Exception {
        String a = served.url("/a.m3u"), b = served.url("/b.m3u");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lists.txt");
        Files.write(file.toPath(), (a + "\n").getBytes(StandardCharsets.UTF_8));
        served.put("/lists.txt", b + "\n");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        ListWork.refreshList(storedList(file.getPath()));
        ListWork.refreshList(storedList(served.url("/lists.txt")));
        assertEquals(a, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P'"));
    }

    /** A list of playlists as the list step stores it. */
    private static long storedList(String url) {
        return Host.addSource(BaseDbHelper.nextSourceId(RuntimeEnvironment.getApplication()), "PL", "", url, "typeapi", "m3u");
    }

    @Test
    public void playlistAddressIsSavedToAFile() throws Exception {
        served.put("/list.m3u", SourcesPlaylistTest.M3U);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 403);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(500);
        GuidedStepSupportFragment step = activity.fragment;
        step.onGuidedActionClicked(step.findActionById(2L));
        Host.idle(100);
        type(served.url("/list.m3u"));
        // Entering the address offers to save a copy of the source; confirming saves it.
        answer(DialogInterface.BUTTON_POSITIVE);

        String shown = ShadowToast.getTextOfLatestToast();
        File saved = new File(shown.substring(shown.indexOf('/')).trim());
        assertTrue(shown, saved.exists() && saved.getName().endsWith(".m3u"));
        assertEquals(SourcesPlaylistTest.M3U, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /** The playlists screen, reached from the sources screen as the settings open it. */
    private void openPlaylists() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 0);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(500);
        for (long id : new long[]{10290L, 10301L}) {
            current().onGuidedActionClicked(current().findActionById(id));
            Host.idle(500);
        }
    }

    private GuidedStepSupportFragment current() {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    private static void type(String text) {
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(input)).getView()).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle(100);
    }

    /** Presses Apply and waits until the step has saved and left. */
    private void apply(GuidedStepSupportFragment step) throws InterruptedException {
        step.onGuidedActionClicked(step.findButtonActionById(9L));
        Host.await(() -> current() != step, 10000);
        assertTrue(current() != step);
    }
}

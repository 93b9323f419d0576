package team.anterra.player.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.leanback.app.GuidedStepSupportFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import java.util.HashMap;
import java.util.Map;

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

    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private ActivitySettingsSources activity;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(files);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void savedListIsLoadedAndReloadedByListWork() throws Exception {
        String a = Host.url(server, "/a.m3u"), b = Host.url(server, "/b.m3u"), c = Host.url(server, "/c.m3u");
        files.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n".getBytes(StandardCharsets.UTF_8));
        files.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,B one\nhttp://127.0.0.1/b1.ts\n".getBytes(StandardCharsets.UTF_8));
        files.put("/c.m3u", "#EXTM3U\n#EXTINF:-1,C one\nhttp://127.0.0.1/c1.ts\n".getBytes(StandardCharsets.UTF_8));
        files.put("/lists.txt", (a + "\n" + b + "\n").getBytes(StandardCharsets.UTF_8));
        String list = Host.url(server, "/lists.txt");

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
        files.put("/lists.txt", (a + "\n" + c + "\n").getBytes(StandardCharsets.UTF_8));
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
        String a = Host.url(server, "/a.m3u"), b = Host.url(server, "/b.m3u");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lists.txt");
        Files.write(file.toPath(), (a + "\n").getBytes(StandardCharsets.UTF_8));
        files.put("/lists.txt", (b + "\n").getBytes(StandardCharsets.UTF_8));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        ListWork.refreshList(storedList(file.getPath()));
        ListWork.refreshList(storedList(Host.url(server, "/lists.txt")));
        assertEquals(a, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P'"));
    }

    /** A list of playlists as the list step stores it. */
    private static long storedList(String url) {
        long id = BaseDbHelper.nextSourceId(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("id_source", id);
        values.put("type", "PL");
        values.put("typeapi", "m3u");
        values.put("url", url);
        values.put("enable", 1);
        values.put("visible", 1);
        BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("sources", null, values);
        return id;
    }

    @Test
    public void playlistAddressIsSavedToAFile() throws Exception {
        files.put("/list.m3u", SourcesPlaylistTest.M3U.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 403);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(500);
        GuidedStepSupportFragment step = activity.fragment;
        step.onGuidedActionClicked(step.findActionById(2L));
        Host.idle(100);
        type(Host.url(server, "/list.m3u"));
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
        SourcesPlaylistTest.waitFor(() -> current() != step);
        assertTrue(current() != step);
    }
}

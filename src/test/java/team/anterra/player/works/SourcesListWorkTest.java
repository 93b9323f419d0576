package team.anterra.player.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.settings.ChannelsUi;
import app.settings.SettingsSteps;
import app.settings.SourceSettingsFragment5;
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

    @Test
    public void savedListIsLoadedAndReloadedByListWork() throws Exception {
        String a = served.url("/a.m3u"), b = served.url("/b.m3u"), c = served.url("/c.m3u");
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,B one\nhttp://127.0.0.1/b1.ts\n");
        served.put("/c.m3u", "#EXTM3U\n#EXTINF:-1,C one\nhttp://127.0.0.1/c1.ts\n");
        served.put("/lists.txt", a + "\n" + b + "\n");

        ChannelsUi.addList(served.url("/lists.txt"));
        assertEquals(a + "|" + b, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P' ORDER BY url"));
        assertEquals("A one|B one", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY name"));

        // The list now names c instead of b; opening the stored list and applying reloads it.
        served.put("/lists.txt", a + "\n" + c + "\n");
        FragmentActivity activity = ChannelsUi.playlists();
        SettingsSteps.click(activity, Long.parseLong(SourcesPlaylistTest.column("SELECT id_source FROM sources WHERE type='PL'")));
        SettingsSteps.click(activity, 9);
        ChannelsUi.await(() -> SettingsSteps.step(activity) instanceof SourceSettingsFragment5);
        assertEquals(a + "|" + c, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P' ORDER BY url"));
        assertEquals("A one|C one", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY name"));
    }

    @Test
    public void listThatFailsToLoadKeepsItsPlaylists() throws Exception {
        String a = served.url("/a.m3u");
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n");
        served.put("/lists.txt", a + "\n");
        ChannelsUi.addList(served.url("/lists.txt"));
        assertEquals(a, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P'"));

        // The list is gone from its server: applying the stored list again keeps its playlist.
        served.files.remove("/lists.txt");
        FragmentActivity activity = ChannelsUi.playlists();
        SettingsSteps.click(activity, Long.parseLong(SourcesPlaylistTest.column("SELECT id_source FROM sources WHERE type='PL'")));
        SettingsSteps.click(activity, 9);
        ChannelsUi.await(() -> SettingsSteps.step(activity) instanceof SourceSettingsFragment5);
        assertEquals(a, SourcesPlaylistTest.column("SELECT url FROM sources WHERE type='P'"));
    }

    @Test
    public void offlineAListIsNotLoadedFromItsAddress() throws Exception {
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n");
        served.put("/lists.txt", served.url("/a.m3u") + "\n");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        ChannelsUi.addList(served.url("/lists.txt"));
        assertEquals(1, SourcesPlaylistTest.count("SELECT count(*) FROM sources WHERE type='PL'"));
        assertEquals(0, SourcesPlaylistTest.count("SELECT count(*) FROM sources WHERE type='P'"));
    }

    @Test
    public void playlistAddressIsSavedToAFile() throws Exception {
        served.put("/list.m3u", SourcesPlaylistTest.M3U);
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, 403);
        SettingsSteps.click(activity, 2);
        SettingsSteps.answer(served.url("/list.m3u"));
        // Entering the address offers to save a copy of the source; confirming saves it.
        SettingsSteps.answer(null);

        String shown = ShadowToast.getTextOfLatestToast();
        File saved = new File(shown.substring(shown.indexOf('/')).trim());
        assertTrue(shown, saved.exists() && saved.getName().endsWith(".m3u"));
        assertEquals(SourcesPlaylistTest.M3U, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}

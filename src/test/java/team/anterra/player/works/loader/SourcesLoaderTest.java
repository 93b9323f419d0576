package team.anterra.player.works.loader;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.util.Pair;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.BaseDbHelper;
import app.settings.SourcesPlaylistTest;
import team.anterra.player.Host;

/**
 * The start's LoaderWork reads the stored lists of playlists and queues a check for each source
 * they name; SourceCheckerWork reloads a source only when the server reports another length or
 * date for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcesLoaderTest {

    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> dates = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(files, dates);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void startReadsTheListsAndChecksEverySourceTheyName() throws Exception {
        String a = Host.url(server, "/a.m3u"), b = Host.url(server, "/b.m3u"), c = Host.url(server, "/c.m3u");
        files.put("/lists.txt", (a + "\n" + b + " -u\n" + c + " -p\n").getBytes(StandardCharsets.UTF_8));
        files.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n".getBytes(StandardCharsets.UTF_8));
        files.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,B one\nhttp://127.0.0.1/b1.ts\n".getBytes(StandardCharsets.UTF_8));
        files.put("/c.m3u", "#EXTM3U\n#EXTINF:-1,C one\nhttp://127.0.0.1/c1.ts\n".getBytes(StandardCharsets.UTF_8));
        // A user's list of playlists, as the list step stores it.
        ContentValues list = new ContentValues();
        list.put("id_source", 1);
        list.put("type", "PL");
        list.put("url", Host.url(server, "/lists.txt"));
        list.put("name", "My lists");
        list.put("typeapi", "m3u");
        list.put("enable", 1);
        BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("sources", null, list);

        Host.startDelayedWork(LoaderWork.enqueue());

        assertEquals(a + " 1 1|" + b + " 0 1|" + c + " 1 0", SourcesPlaylistTest.column(
                "SELECT url || ' ' || enable || ' ' || isuse_logo FROM sources WHERE type='P' AND id_list=1 ORDER BY url"));
        assertEquals(1, checks(a));
        assertEquals(0, checks(b));
        assertEquals(1, checks(c));
        assertEquals("A one|C one", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY name"));
    }

    @Test
    public void checkReloadsASourceOnlyWhenItsLengthOrDateChanged() throws Exception {
        files.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n".getBytes(StandardCharsets.UTF_8));
        dates.put("/p.m3u", 1_600_000_000_000L);
        String url = Host.url(server, "/p.m3u");
        ContentValues source = new ContentValues();
        source.put("id_source", 3);
        source.put("type", "P");
        source.put("url", url);
        source.put("name", "Mine");
        source.put("typeapi", "m3u");
        source.put("enable", 1);
        BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("sources", null, source);
        String loading = RuntimeEnvironment.getApplication().getString(
                team.halvatv.android.stb.home.atvcenter.daily.R.string.toast_debug_start_loading_playlist);

        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(1, SourcesPlaylistTest.logged("ChannelWork", loading));
        assertEquals("One", SourcesPlaylistTest.column("SELECT name FROM channels"));

        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(1, SourcesPlaylistTest.logged("ChannelWork", loading));

        dates.put("/p.m3u", 1_700_000_000_000L);
        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(2, SourcesPlaylistTest.logged("ChannelWork", loading));

        files.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n#EXTINF:-1,Two\nhttp://127.0.0.1/2.ts\n".getBytes(StandardCharsets.UTF_8));
        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(3, SourcesPlaylistTest.logged("ChannelWork", loading));
        assertEquals("One|Two", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY _id"));
    }

    /** How many SourceCheckerWork checks of the URL ran. */
    private static int checks(String url) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("SourceCheckerWork" + url).get();
        int ran = 0;
        for (WorkInfo info : infos) if (info.getState() == WorkInfo.State.SUCCEEDED) ran++;
        return ran;
    }
}

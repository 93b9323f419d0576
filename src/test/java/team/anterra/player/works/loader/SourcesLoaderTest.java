package team.anterra.player.works.loader;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.settings.SourcesPlaylistTest;
import team.anterra.player.Host;

/**
 * The start's LoaderWork reads the stored lists of playlists and queues a check for each source
 * they name; SourceCheckerWork reloads a source only when the server reports another length or
 * date for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcesLoaderTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void startReadsTheListsAndChecksEverySourceTheyName() throws Exception {
        String a = served.url("/a.m3u"), b = served.url("/b.m3u"), c = served.url("/c.m3u");
        served.put("/lists.txt", a + "\n" + b + " -u\n" + c + " -p\n");
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,B one\nhttp://127.0.0.1/b1.ts\n");
        served.put("/c.m3u", "#EXTM3U\n#EXTINF:-1,C one\nhttp://127.0.0.1/c1.ts\n");
        // A user's list of playlists, as the list step stores it.
        Host.addSource(1, "PL", "My lists", served.url("/lists.txt"), "typeapi", "m3u");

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
        served.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n");
        served.dates.put("/p.m3u", 1_600_000_000_000L);
        String url = served.url("/p.m3u");
        Host.addSource(3, "P", "Mine", url, "typeapi", "m3u");
        String loading = RuntimeEnvironment.getApplication().getString(
                team.halvatv.android.stb.home.atvcenter.daily.R.string.toast_debug_start_loading_playlist);

        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(1, SourcesPlaylistTest.logged("ChannelWork", loading));
        assertEquals("One", SourcesPlaylistTest.column("SELECT name FROM channels"));

        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(1, SourcesPlaylistTest.logged("ChannelWork", loading));

        served.dates.put("/p.m3u", 1_700_000_000_000L);
        SourceCheckerWork.enqueue(Pair.create(url, "P"));
        assertEquals(2, SourcesPlaylistTest.logged("ChannelWork", loading));

        served.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n#EXTINF:-1,Two\nhttp://127.0.0.1/2.ts\n");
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

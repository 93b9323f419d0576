package team.anterra.player.works.loader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.settings.BaseDbHelper;
import app.settings.ChannelsUi;
import app.settings.SettingsSteps;
import app.settings.SourcesPlaylistTest;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityGuidestepModes;

/**
 * LoaderWork (run by the start, and by "refresh all sources" on the update screen) reads the
 * stored lists of playlists again and queues a check for each source; SourceCheckerWork reloads a
 * source only when the server reports another length or date for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SourcesLoaderTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void refreshReadsTheListsAndChecksEverySourceTheyName() throws Exception {
        String a = served.url("/a.m3u"), b = served.url("/b.m3u"), c = served.url("/c.m3u");
        served.put("/lists.txt", a + "\n" + b + " -u\n");
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,A one\nhttp://127.0.0.1/a1.ts\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,B one\nhttp://127.0.0.1/b1.ts\n");
        served.put("/c.m3u", "#EXTM3U\n#EXTINF:-1,C one\nhttp://127.0.0.1/c1.ts\n");
        ChannelsUi.addList(served.url("/lists.txt"));
        // The list names c as well now.
        served.put("/lists.txt", a + "\n" + b + " -u\n" + c + " -p\n");

        refreshAll();

        assertEquals(a + " 1 1|" + b + " 0 1|" + c + " 1 0", SourcesPlaylistTest.column(
                "SELECT url || ' ' || enable || ' ' || isuse_logo FROM sources WHERE type='P' ORDER BY url"));
        assertEquals(0, checks(b));
        assertEquals(1, checks(c));
        assertEquals("A one|C one", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY name"));
    }

    @Test
    public void checkReloadsASourceOnlyWhenItsLengthOrDateChanged() throws Exception {
        served.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n");
        served.dates.put("/p.m3u", 1_600_000_000_000L);
        ChannelsUi.addPlaylist(served.url("/p.m3u"));
        String loading = RuntimeEnvironment.getApplication().getString(
                team.halvatv.android.stb.home.atvcenter.daily.R.string.toast_debug_start_loading_playlist);
        int loads = SourcesPlaylistTest.logged("ChannelWork", loading);

        refreshAll();
        assertEquals(loads, SourcesPlaylistTest.logged("ChannelWork", loading));

        served.dates.put("/p.m3u", 1_700_000_000_000L);
        refreshAll();
        assertEquals(loads + 1, SourcesPlaylistTest.logged("ChannelWork", loading));

        served.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n#EXTINF:-1,Two\nhttp://127.0.0.1/2.ts\n");
        refreshAll();
        assertEquals(loads + 2, SourcesPlaylistTest.logged("ChannelWork", loading));
        assertEquals("One|Two", SourcesPlaylistTest.column("SELECT name FROM channels ORDER BY _id"));
    }

    @Test
    public void aChangedPlaylistWhoseRebuildFailedIsLoadedAgainAtTheNextCheck() throws Exception {
        served.put("/p.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1/1.ts\n");
        ChannelsUi.addPlaylist(served.url("/p.m3u"));
        // The database refuses the new list's picon, as on a full disk, and then takes writes again.
        BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "CREATE TRIGGER full BEFORE INSERT ON picons BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        served.put("/p.m3u", "#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://127.0.0.1/two.png\",Two\nhttp://127.0.0.1/2.ts\n");
        refreshAll();
        BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TRIGGER full");

        refreshAll();
        assertEquals("Two", SourcesPlaylistTest.column("SELECT name FROM channels"));
    }

    /**
     * The update screen (the settings card 100003), refresh all sources by keys; LoaderWork then
     * runs once its delay has passed.
     */
    public static void refreshAll() throws Exception {
        FragmentActivity update = SettingsSteps.start(ActivityGuidestepModes.class, new Intent().putExtra("mode", 3).putExtra("result", 1001));
        SettingsSteps.click(update, 10184);
        for (WorkInfo info : WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("LoaderWork").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) Host.startDelayedWork(info.getId());
        }
        Host.settle();
    }

    /** How many SourceCheckerWork checks of the URL ran. */
    private static int checks(String url) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("SourceCheckerWork" + url).get();
        int ran = 0;
        for (WorkInfo info : infos) if (info.getState() == WorkInfo.State.SUCCEEDED) ran++;
        return ran;
    }
}

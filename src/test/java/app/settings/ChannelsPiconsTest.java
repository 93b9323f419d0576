package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * Job 10: a picon source saved in PiconSourcesFragment's editor; PiconWork unpacks its archive
 * into the picons table, one row per file, named from the file name, and reloads the channel list,
 * whose channels then show their new picons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsPiconsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void servedZipIsUnpackedAndTheChannelListShowsItsPicon() throws Exception {
        served.put("/list.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1/news.ts\n");
        ChannelsUi.addPlaylist(served.url("/list.m3u"));
        assertEquals(Arrays.asList("News"), SourcesPlaylistTest.servedChannels());
        assertEquals("", news().getLogoPath());

        served.files.put("/picons.zip", zip("News.png", "Sport HD.png"));
        // As on a device, PiconWork runs after Apply has saved and reloaded the channel list.
        Queue<Runnable> work = deferWork();
        addPiconSource(served.url("/picons.zip"));
        // then the work, one at a time, each let finish with what it starts
        for (Runnable next; (next = work.poll()) != null; Host.settle()) next.run();
        assertEquals(Arrays.asList("Z news", "Z sport hd"), picons());
        // PiconWork has reloaded the channel list once the picons were in.
        assertTrue(news().getLogoPath(), news().getLogoPath().endsWith("/News.png"));
    }

    @Test
    public void localTarIsUnpackedIntoPicons() throws Exception {
        File tar = new File(context.getCacheDir(), "picons.tar");
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            for (String name : new String[]{"Music.png", "Kids.png"}) {
                File png = new File(context.getCacheDir(), name);
                Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                out.putNextEntry(new TarEntry(png, name));
                out.write(Files.readAllBytes(png.toPath()));
            }
        }
        addPiconSource(tar.getPath());
        assertEquals(Arrays.asList("Z kids", "Z music"), picons());
    }

    @Test
    public void savedSourceOpensInItsEditor() throws Exception {
        served.files.put("/picons.zip", zip("News.png"));
        FragmentActivity activity = addPiconSource(served.url("/picons.zip"));

        SettingsSteps.click(activity, BaseDbHelper.findSourceIdByUrl(context, served.url("/picons.zip")));
        assertTrue(SettingsSteps.step(activity) instanceof PiconSourcesFragment.SourceEditFragment);
    }

    /**
     * The sources screen's TV-channel step, by keys, and on it the picon sources, added as its row
     * 10304 adds them (that row shows only in premium builds, which this is not); there, by keys,
     * add, the URL row, the address typed (the offer to save a copy declined), and Apply.
     */
    private FragmentActivity addPiconSource(String url) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(ActivitySettingsSources.class,
                new Intent(context, ActivitySettingsSources.class)).setup().get();
        Host.idle(1000);
        SettingsSteps.click(activity, 10290);
        FragmentNavigator.add(activity.getSupportFragmentManager(), new PiconSourcesFragment());
        Host.idle(1000);
        SettingsSteps.click(activity, 2147483646);
        ChannelsUi.addressApplied(activity, url, 8);
        ChannelsUi.await(() -> !(SettingsSteps.step(activity) instanceof PiconSourcesFragment.SourceEditFragment));
        return activity;
    }

    /** WorkManager from now on keeps the work it starts, to be run when the test runs it. */
    private Queue<Runnable> deferWork() {
        Queue<Runnable> work = new ConcurrentLinkedQueue<>();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, new Configuration.Builder().setExecutor(work::add).build(),
                WorkManagerImpl.getInstance(context).getWorkTaskExecutor(), true));
        return work;
    }

    /** The channel News as the channel list serves it. */
    private static Channel2 news() {
        for (Channel2 channel : ChannelListLiveData.getInstance().getValue()) {
            if (channel.getName().equals("News")) return channel;
        }
        throw new AssertionError("no channel News");
    }

    /** Each picon row as its source's type and its channel name, with its file unpacked. */
    private List<String> picons() {
        List<String> rows = new ArrayList<>();
        Cursor c = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT s.type, p.ch_name, p.url FROM picons p, sources s WHERE s.id_source=p.id_source ORDER BY 2", null);
        while (c.moveToNext()) {
            assertTrue(c.getString(2), new File(c.getString(2)).isFile());
            rows.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return rows;
    }

    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

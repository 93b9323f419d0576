package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import team.anterra.player.Host;

/**
 * The EPG of a source is refreshed as the program does it: a source saved from the EPG sources
 * screen starts EpgCheckerWork, which chains EpgPreWork, EpgRefreshWork and EpgDeleteTrashWork;
 * the XMLTV file is served from loopback, and the channels come from a playlist loaded by
 * ChannelWork.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgRefreshTest {
    static final long HOUR = 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private List<String> values(int field) {
        return EpgFixture.programValues(context, field);
    }

    @Test
    public void refreshFillsTheGuideFromGzippedXmltvAndPrunesOldProgrammes() throws Exception {
        long now = System.currentTimeMillis();
        served.files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(now)));
        EpgFixture.playlist(context, served);

        long id = EpgSourcesFragment.addSource(context, served.url("/guide.xml.gz"));
        Host.settle();

        assertEquals(List.of("Morning News", "Noon News", "Evening News"), values(EpgProgram.FIELD_TITLE));
        assertEquals(List.of("The day so far."), values(EpgProgram.FIELD_DESCRIPTIONS));
        assertEquals(List.of("News"), values(EpgProgram.FIELD_CATEGORIES));
        assertEquals(List.of("PG"), values(EpgProgram.FIELD_MPAA_RATING));
        assertEquals(List.of("http://127.0.0.1/m.png"), values(EpgProgram.FIELD_LIST_58));
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT c.icon, m.value FROM channels c, multidata m WHERE c.id_multidata=m.id_multidata AND c.id_epgsource=?",
                new String[]{String.valueOf(id)});
        assertTrue(c.moveToFirst());
        assertEquals("http://127.0.0.1/n1.png", c.getString(0));
        assertEquals("News One", c.getString(1));
        c.close();
        assertTrue(new EpgSource(id).lastModified > 0);
    }

    @Test
    public void bzip2AndZipFilesAreUnpacked() throws Exception {
        long now = System.currentTimeMillis();
        ByteArrayOutputStream bz2 = new ByteArrayOutputStream();
        try (OutputStream out = new BZip2CompressorOutputStream(bz2)) {
            out.write(EpgFixture.xmltv(now).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("guide.xml"));
            out.write(EpgFixture.xmltv(now).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        served.files.put("/guide.xml.bz2", bz2.toByteArray());
        served.files.put("/guide.zip", zip.toByteArray());
        EpgFixture.playlist(context, served);

        long bz2Id = EpgSourcesFragment.addSource(context, served.url("/guide.xml.bz2"));
        Host.settle();
        assertEquals(3, EpgFixture.count(context, "SELECT count(*) FROM programs WHERE id_epgsource=" + bz2Id));

        long zipId = EpgSourcesFragment.addSource(context, served.url("/guide.zip"));
        Host.settle();
        assertEquals(3, EpgFixture.count(context, "SELECT count(*) FROM programs WHERE id_epgsource=" + zipId));
    }

    @Test
    public void aFileThatIsNotXmltvLeavesTheTablesAsTheyWere() throws Exception {
        long now = System.currentTimeMillis();
        served.files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(now)));
        EpgFixture.playlist(context, served);
        EpgSourcesFragment.addSource(context, served.url("/guide.xml.gz"));
        Host.settle();
        List<String> before = values(EpgProgram.FIELD_TITLE);
        assertEquals(3, before.size());

        served.files.put("/guide.xml.gz", EpgFixture.gzip("<?xml version=\"1.0\"?>\n<rss><channel><title>Feed</title></channel></rss>\n"));
        team.anterra.player.epg.works.EpgCheckerWork.requestImmediateWork();
        Host.settle();

        assertEquals(before, values(EpgProgram.FIELD_TITLE));
        assertEquals(1, EpgFixture.count(context, "SELECT count(*) FROM channels"));
    }

    @Test
    public void theKeptPastDepthDecidesWhichOldProgrammesStay() throws Exception {
        long now = System.currentTimeMillis();
        served.files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(now)));
        EpgFixture.playlist(context, served);
        // 60 days of past programmes, in seconds as the depth setting stores them
        SettingsStore.setDepthEpgPastMillis(context, 60L * 24 * 3600);

        EpgSourcesFragment.addSource(context, served.url("/guide.xml.gz"));
        Host.settle();

        assertTrue(values(EpgProgram.FIELD_TITLE).contains("Ancient"));
        assertFalse(values(EpgProgram.FIELD_TITLE).isEmpty());
    }

    static List<String> list(String... items) {
        List<String> l = new ArrayList<>();
        for (String s : items) l.add(s);
        return l;
    }
}

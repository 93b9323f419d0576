package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The EPG of a source is refreshed as the program does it: a source added on the EPG sources
 * screen starts EpgCheckerWork, which chains EpgPreWork, EpgRefreshWork and EpgDeleteTrashWork;
 * the XMLTV file is served from loopback, and the channels come from a playlist added on the
 * playlist screen, linked to the guide's channels by their names (the default settings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EpgRefreshTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private List<String> values(int field) {
        return EpgFixture.programValues(context, field);
    }

    /** Each title three times, once for each channel. */
    private static List<String> thrice(String... titles) {
        List<String> list = new ArrayList<>();
        for (String title : titles) list.addAll(Collections.nCopies(3, title));
        return list;
    }

    @Test
    public void aGuideAddedOnTheScreensFillsTheProgrammesOfThePlaylistsChannelsLinkedByName() throws Exception {
        EpgFixture.playlistAndGuide(served);

        // the day kept by default: Ancient (30 days ago) is left out
        assertEquals(thrice("Morning News", "Noon News", "Evening News"), values(EpgProgram.FIELD_TITLE));
        assertEquals(thrice("The day so far."), values(EpgProgram.FIELD_DESCRIPTIONS));
        assertEquals(thrice("News"), values(EpgProgram.FIELD_CATEGORIES));
        assertEquals(thrice("PG"), values(EpgProgram.FIELD_MPAA_RATING));
        assertEquals(thrice("http://127.0.0.1/m.png"), values(EpgProgram.FIELD_LIST_58));
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT c.id_epgchannel || ' ' || c.icon || ' ' || m.value FROM channels c, multidata m WHERE c.id_multidata=m.id_multidata ORDER BY c.id_epgchannel", null);
        List<String> channels = new ArrayList<>();
        while (c.moveToNext()) channels.add(c.getString(0));
        c.close();
        // stored in lower case, as the playlist's channel names are
        assertEquals(List.of("ch1 http://127.0.0.1/ch1.png one tv", "ch2 http://127.0.0.1/ch2.png two tv",
                "ch3 http://127.0.0.1/ch3.png three tv"), channels);
        assertTrue(new EpgSource(EpgFixture.count(context, "SELECT id_epgsource FROM epgsources")).lastModified > 0);
    }

    @Test
    public void bzip2AndZipFilesAreUnpacked() throws Exception {
        long now = System.currentTimeMillis();
        ByteArrayOutputStream bz2 = new ByteArrayOutputStream();
        try (OutputStream out = new BZip2CompressorOutputStream(bz2)) {
            out.write(EpgFixture.xmltv(now, EpgFixture.CHANNELS).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("guide.xml"));
            out.write(EpgFixture.xmltv(now, EpgFixture.CHANNELS).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        served.files.put("/guide.xml.bz2", bz2.toByteArray());
        served.files.put("/guide.zip", zip.toByteArray());
        EpgFixture.addPlaylist(served, EpgFixture.m3u(served, EpgFixture.CHANNELS));

        EpgFixture.addEpgSource(served.url("/guide.xml.bz2"));
        assertEquals(9, EpgFixture.count(context, "SELECT count(*) FROM programs p, epgsources e WHERE p.id_epgsource=e.id_epgsource AND e.url LIKE '%.bz2'"));

        EpgFixture.addEpgSource(served.url("/guide.zip"));
        assertEquals(9, EpgFixture.count(context, "SELECT count(*) FROM programs p, epgsources e WHERE p.id_epgsource=e.id_epgsource AND e.url LIKE '%.zip'"));
    }

    @Test
    public void aFileThatIsNotXmltvLeavesTheTablesAsTheyWere() throws Exception {
        EpgFixture.playlistAndGuide(served);
        List<String> before = values(EpgProgram.FIELD_TITLE);
        assertEquals(9, before.size());

        served.files.put("/guide.xml.gz", EpgFixture.gzip("<?xml version=\"1.0\"?>\n<rss><channel><title>Feed</title></channel></rss>\n"));
        team.anterra.player.epg.works.EpgCheckerWork.requestImmediateWork();
        Host.settle();

        assertEquals(before, values(EpgProgram.FIELD_TITLE));
        assertEquals(3, EpgFixture.count(context, "SELECT count(*) FROM channels"));
    }

    @Test
    public void elevenGuidesDueAtOnceAreAllLoaded() throws Exception {
        EpgFixture.addPlaylist(served, EpgFixture.m3u(served, EpgFixture.CHANNELS));
        // added while not served yet: none loads, so all eleven are due at the next check
        for (int i = 1; i <= 11; i++) EpgFixture.addEpgSource(served.url("/guide" + i + ".xml.gz"));
        byte[] guide = EpgFixture.gzip(EpgFixture.xmltv(System.currentTimeMillis(), EpgFixture.CHANNELS));
        for (int i = 1; i <= 11; i++) served.files.put("/guide" + i + ".xml.gz", guide);

        team.anterra.player.epg.works.EpgCheckerWork.requestImmediateWork();
        Host.settle();

        assertEquals(11, EpgFixture.count(context, "SELECT count(DISTINCT id_epgsource) FROM programs"));
    }

    @Test
    public void aDescriptionEndingInItsLanguageTagKeepsTheProgrammeOnNow() throws Exception {
        String xml = EpgFixture.xmltv(System.currentTimeMillis(), "One TV").replace("<title lang=\"en\">Noon News</title>",
                "<title lang=\"en\">Noon News</title><desc lang=\"en\">Talk [en]</desc><desc lang=\"en\">More.</desc>");
        served.files.put("/guide.xml.gz", EpgFixture.gzip(xml));
        EpgFixture.addPlaylist(served, EpgFixture.m3u(served, "One TV"));
        EpgFixture.addEpgSource(served.url("/guide.xml.gz"));

        // the programme on now, as the player's overlay reads it: Noon News, of two hours
        EpgProgram onNow = EpgRepository.getChannelInfoNow(ChannelListLiveData.getInstance().getValue().get(0), "en");
        assertEquals(2 * EpgFixture.HOUR, onNow.getEnd() - onNow.getStart());
    }

    /**
     * The interface settings (ActivitySettings, mode 100010), on a part of the EPG depth (10103
     * past, 10104 future).
     */
    private FragmentActivity depth(long part) {
        FragmentActivity activity = SettingsSteps.start(ActivitySettings.class, 100010);
        SettingsSteps.click(activity, 10031); // EPG depth
        // by default the empty parts of the programme list are cut in half hours
        assertEquals("30", SettingsSteps.step(activity).findActionById(10105).getDescription().toString());
        SettingsSteps.click(activity, part);
        return activity;
    }

    @Test
    public void aLongerPastPeriodOnTheDepthScreenLoadsTheGuideAgainAtOnce() throws Exception {
        EpgFixture.playlistAndGuide(served);
        assertEquals(0, EpgFixture.count(context, "SELECT count(*) FROM programs WHERE time_end < " + (System.currentTimeMillis() - 24 * EpgFixture.HOUR)));

        // by default the longer of the guide and the period decides how far ahead the programme
        // list goes, and the longer of the archive and the period how far back
        String longer = context.getString(R.string.setting_interface_depthepg_priority_max);
        FragmentActivity future = depth(10104);
        assertEquals(longer, SettingsSteps.step(future).findActionById(10109).getDescription().toString());
        // ahead, the guide's own end can be picked instead (byepg, which only the future reads)
        SettingsSteps.click(future, 10109);
        SettingsSteps.click(future, context.getString(R.string.setting_interface_depthepg_priority_epg));
        assertEquals("byepg", SettingsStore.getDepthEpgFuturePriority(context));
        FragmentActivity activity = depth(10103);
        assertEquals(longer, SettingsSteps.step(activity).findActionById(10107).getDescription().toString());
        SettingsSteps.click(activity, 10108); // its period, in hours
        SettingsSteps.answer("1000");
        Host.settle();

        // emptied and parsed again with the longer period, which keeps Ancient (30 days ago)
        assertEquals(thrice("Ancient", "Morning News", "Noon News", "Evening News"), values(EpgProgram.FIELD_TITLE));
    }

    @Test
    public void byTheArchiveTheGuideKeepsTheProgrammesOfTheArchivesDay() throws Exception {
        EpgFixture.playlistAndGuide(served);
        FragmentActivity activity = depth(10103);
        SettingsSteps.click(activity, 10107); // its priority
        SettingsSteps.click(activity, context.getString(R.string.setting_interface_depthepg_priority_archive));
        assertEquals("bycatchup", SettingsStore.getDepthEpgPastPriority(context));
        SettingsSteps.click(activity, 10108);
        SettingsSteps.answer("1000");
        Host.settle();

        // the playlist's archive of a day (in seconds) decides: Ancient goes, Morning News stays
        assertEquals(thrice("Morning News", "Noon News", "Evening News"), values(EpgProgram.FIELD_TITLE));
    }
}

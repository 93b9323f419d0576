package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * Job 9: a base-channel source added in BaseChannelSourcesStep (sources, TV channel, base channel)
 * is stored in both databases, and BaseChannelWork loads its channel list (gzipped XMLTV) into
 * the EPG channels of that source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsBaseChannelsTest {
    private static final String XMLTV = "<?xml version=\"1.0\"?>\n<tv generator-info-name=\"Base\">"
            + "<channel id=\"news.tv\"><display-name>News</display-name><icon src=\"http://x/news.png\"/></channel>"
            + "<channel id=\"sport.tv\"><display-name>Sport</display-name></channel></tv>";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void addedSourceLoadsItsChannels() throws Exception {
        served.files.put("/base.xml.gz", gzip(XMLTV));
        FragmentActivity activity = ChannelsUi.addBaseChannelSource(served.url("/base.xml.gz"));

        assertEquals(List.of("CHQ news.tv http://x/news.png", "CHQ sport.tv "), epgChannels());
        // The list it returned to shows the new source, and the source counts as parsed.
        assertTrue(Host.screenTexts(activity).stream().anyMatch(t -> t.endsWith("Base channel (added by the user) #1")));
        Cursor c = BaseDbHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT need_parse FROM sources WHERE type='CHQ'", null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void unreachableSourceKeepsItsChannels() throws Exception {
        served.files.put("/base.xml.gz", gzip(XMLTV));
        FragmentActivity activity = ChannelsUi.addBaseChannelSource(served.url("/base.xml.gz"));
        served.server.stop(0);
        // Its editor, Apply again: BaseChannelWork loads it while its server is gone.
        SettingsSteps.click(activity, BaseDbHelper.findSourceIdByUrl(context, served.url("/base.xml.gz")));
        SettingsSteps.click(activity, 8);
        ChannelsUi.await(() -> SettingsSteps.step(activity) instanceof BaseChannelSourcesStep);
        Host.settle();

        assertEquals(2, epgChannels().size());
    }

    @Test
    public void listMovedToAnotherAddressKeepsIt() throws Exception {
        served.files.put("/base.xml.gz", gzip(XMLTV));
        served.put("/bases.txt", served.url("/base.xml.gz") + "\n");
        served.put("/moved.txt", served.url("/base.xml.gz") + "\n");
        // Sources, TV channel, base channel, the "add list" row, its URL row (the offer to save a
        // copy declined), Apply.
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, (Intent) null);
        SettingsSteps.click(activity, 10290);
        SettingsSteps.click(activity, 10302);
        SettingsSteps.click(activity, 2147483644);
        listAddressApplied(activity, served.url("/bases.txt"));

        // The list's editor: its URL row, the new address, Apply.
        long id = BaseDbHelper.findSourceIdByUrl(context, served.url("/bases.txt"));
        SettingsSteps.click(activity, id);
        listAddressApplied(activity, served.url("/moved.txt"));
        Cursor c = BaseDbHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT url FROM sources WHERE id_source=?", new String[]{String.valueOf(id)});
        assertTrue(c.moveToFirst());
        assertEquals(served.url("/moved.txt"), c.getString(0));
        c.close();
    }

    /** On the list editor: its URL row, the address typed (the offer to save a copy declined), Apply. */
    private static void listAddressApplied(FragmentActivity activity, String url) throws InterruptedException {
        SettingsSteps.click(activity, 3);
        SettingsSteps.answer(url);
        SettingsSteps.decline();
        SettingsSteps.click(activity, 10);
        ChannelsUi.await(() -> SettingsSteps.step(activity) instanceof BaseChannelSourcesStep);
    }

    /** Each EPG channel as its source's type, its id and its icon. */
    private List<String> epgChannels() {
        List<String> rows = new ArrayList<>();
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT s.type, c.id_epgchannel, c.icon FROM channels c, epgsources s"
                        + " WHERE s.id_epgsource=c.id_epgsource ORDER BY 2", null);
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        c.close();
        return rows;
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}

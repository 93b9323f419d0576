package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.Host;
import team.anterra.player.epg.EPGContentProvider;

/**
 * What reads the stored guide: the search screen's EpgSearchLoader, and other apps through the
 * EPG providers. The guide is loaded from loopback as the program loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private Channel2 channel;

    @Before
    public void setUp() throws Exception {
        channel = EpgFixture.channelWithGuide(context, served);
    }

    @Test
    public void searchFindsTheChannelWhoseProgrammeOnNowHasTheTitle() {
        EpgSearchLoader loader = new EpgSearchLoader(context);
        loader.setQuery("noon");
        ArrayList<Channel2> found = loader.loadInBackground();
        assertEquals(1, found.size());
        assertEquals(channel.getUid(), found.get(0).getUid());

        // Morning News has ended and Evening News has not begun
        loader.setQuery("morning");
        assertTrue(loader.loadInBackground().isEmpty());
    }

    @Test
    public void theEpgProviderGivesAChannelsProgrammesFromATimeAndASourcesPeriod() {
        long now = System.currentTimeMillis();
        ContentResolver resolver = context.getContentResolver();
        List<String> titles = new ArrayList<>();
        Cursor c = resolver.query(EPGContentProvider.URI_EPG_CHANNEL, null, null,
                new String[]{String.valueOf(channel.getUid()), String.valueOf(now - 90 * 60_000L)}, null);
        while (c.moveToNext()) {
            if (c.getInt(c.getColumnIndex("field_type")) == EpgProgram.FIELD_TITLE)
                titles.add(c.getString(c.getColumnIndex("value")));
        }
        c.close();
        assertEquals(List.of("Morning News", "Noon News", "Evening News"), titles);

        long source = EpgFixture.count(context, "SELECT id_epgsource FROM epgsources WHERE type='E'");
        c = resolver.query(Uri.withAppendedPath(EPGContentProvider.URI_PROGRAMS_PERIOD, String.valueOf(source)), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("ch1", c.getString(c.getColumnIndex("id_epgchannel")));
        assertTrue(c.getLong(c.getColumnIndex("min_time")) < now - HOUR);
        assertTrue(c.getLong(c.getColumnIndex("max_time")) > now + HOUR);
        c.close();
    }

    static final long HOUR = 3600_000L;

    @Test
    public void theBroadcastGuideStoresBothDescriptionsOfAProgrammeInEachLanguage() {
        long start = System.currentTimeMillis() + HOUR;
        EpgCache cache = new EpgCache(context);
        cache.addProgram(channel, start, start + HOUR, 0, "eng", "Quiz", "Short", "Long");
        cache.addProgram(channel, start, start + HOUR, 0, "deu", "Quiz", "Kurz", "Lang");
        cache.saveAll();
        List<String> descriptions = EpgFixture.programValues(context, EpgProgram.FIELD_DESCRIPTIONS);
        assertTrue(descriptions.toString(), descriptions.containsAll(List.of("Short", "Long", "Kurz", "Lang")));
    }

    @Test
    public void theLiteProviderGivesTheProgrammesOtherAppsStored() {
        long now = System.currentTimeMillis();
        Uri base = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/");
        ContentResolver resolver = context.getContentResolver();
        ContentValues[] rows = new ContentValues[3];
        String[][] programmes = {{"tv1", "Past", "-2"}, {"tv1", "Now", "0"}, {"tv2", "Other", "0"}};
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("id_epgsource", 7);
            rows[i].put("id_channel", programmes[i][0]);
            rows[i].put("title", programmes[i][1]);
            long start = now + Long.parseLong(programmes[i][2]) * HOUR - HOUR / 2;
            rows[i].put("time_start", start);
            rows[i].put("time_end", start + HOUR);
        }
        assertEquals(3, resolver.bulkInsert(Uri.withAppendedPath(base, "programs"), rows));

        Cursor c = resolver.query(Uri.withAppendedPath(base, "epgchannel"), null, null,
                new String[]{"tv1", String.valueOf(now)}, null);
        List<String> titles = new ArrayList<>();
        while (c.moveToNext()) titles.add(c.getString(c.getColumnIndex("title")));
        c.close();
        assertEquals(List.of("Now"), titles);

        c = resolver.query(Uri.withAppendedPath(base, "programsperiod/7"), null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
    }
}

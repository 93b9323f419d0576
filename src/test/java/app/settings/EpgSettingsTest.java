package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The EPG settings as a user takes them: the EPG sources screen, a playlist's tvg-id mode, the
 * archive (catch-up) settings of a source, the re-parse action, and a playlist's url-tvg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EpgSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private String sourceValue(String column, String where) {
        Cursor c = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM sources WHERE " + where, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    @Test
    public void theEpgSourcesScreenTakesOnlyAnAddressAndListsTheSourceItAdded() throws Exception {
        served.files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(System.currentTimeMillis(), EpgFixture.CHANNELS)));
        FragmentActivity activity = EpgFixture.epgSources();
        assertTrue(SettingsSteps.step(activity) instanceof EpgSourcesFragment);

        SettingsSteps.click(activity, 2147483646L);
        SettingsSteps.answer("not an address");
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(null, sourceValue("url", "type='E'"));

        String url = served.url("/guide.xml.gz");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).dismiss();
        SettingsSteps.click(activity, 2147483646L);
        SettingsSteps.answer(url);
        Host.settle();

        assertEquals(url, sourceValue("url", "type='E'"));
        assertEquals(1, EpgFixture.count(context, "SELECT count(*) FROM epgsources WHERE type='E' AND url='" + url + "'"));
        assertEquals(3, EpgFixture.count(context, "SELECT count(*) FROM channels"));
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains(sourceValue("name", "type='E'")));
    }

    @Test
    public void aPlaylistsTvgIdModePickedOnItsScreenLinksItsChannelsByTvgId() throws Exception {
        // a channel named unlike any of the guide's, with the tvg-id of its first channel
        long id = EpgFixture.addPlaylist(served, "#EXTM3U\n#EXTINF:-1 tvg-id=\"ch1\",Other Name\nhttp://127.0.0.1/other.ts\n");
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, 0);
        SettingsSteps.click(activity, 10290); // TV channel
        SettingsSteps.click(activity, 10301); // playlists
        SettingsSteps.click(activity, id);
        assertEquals(context.getString(R.string.modetvgid_no), SettingsSteps.step(activity).findActionById(5).getDescription().toString());

        SettingsSteps.click(activity, 5);
        SettingsSteps.click(activity, context.getString(R.string.modetvgid_all));
        assertEquals(context.getString(R.string.modetvgid_all), SettingsSteps.step(activity).findActionById(5).getDescription().toString());
        SettingsSteps.click(activity, 9); // Apply
        Host.settle();
        assertEquals(TvgIdMode.all, TvgIdMode.getInstance(sourceValue("mode_tvgid", "id_source=" + id)));

        served.files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(System.currentTimeMillis(), EpgFixture.CHANNELS)));
        EpgFixture.addEpgSource(served.url("/guide.xml.gz"));
        assertEquals(Arrays.asList("Morning News", "Noon News", "Evening News"), EpgFixture.programValues(context, EpgProgram.FIELD_TITLE));
    }

    @Test
    public void theArchiveSettingsChangeTheCatchupTypeAndDaysOfASource() throws Exception {
        Channel2 channel = EpgFixture.channelWithGuide(context, served);
        long playlist = channel.sourceId;
        FragmentActivity activity = SettingsSteps.start(ActivitySettings.class, 10310);
        SettingsSteps.click(activity, 10305);
        assertTrue(SettingsSteps.step(activity) instanceof CatchupSettingsFragment);
        // the playlist has no archive yet: it is added through the add row and its source list
        SettingsSteps.click(activity, 2147483646L);
        SettingsSteps.click(activity, 0);
        SettingsSteps.click(activity, 2);
        int offsetSec = Arrays.asList(CatchupType.getAvailable().second).indexOf(CatchupType.OFFSET_SEC);
        SettingsSteps.click(activity, offsetSec);
        SettingsSteps.click(activity, 3);
        SettingsSteps.answer("48");
        SettingsSteps.click(activity, 10);

        assertEquals("OFFSET_SEC", sourceValue("catchup_type", "id_source=" + playlist));
        assertEquals("172800", sourceValue("catchup_time", "id_source=" + playlist));
        // Apply reloads the channel list on a thread of its own, which posts the list when done
        Host.settle();
        Channel2 changed = ChannelListLiveData.getInstance().getValue().get(0);
        assertEquals(CatchupType.OFFSET_SEC, changed.getStreamInfo().getCatchupType());
        assertEquals(172800, changed.getCatchupDays());
        long now = team.anterra.player.ApplicationBase.getCurrentTime();
        assertTrue(changed.isWithinCatchup(now - 47 * 3600_000L));
        assertFalse(changed.isWithinCatchup(now - 49 * 3600_000L));
        // with the EPG depth the longer of the archive and the kept day, the programme list reaches back its 48 hours
        long start = EpgRepository.loadRange(now, changed, "en").get(0).getStart();
        assertTrue(start >= now - 49 * 3600_000L && start <= now - 47 * 3600_000L);
        // 48 hours is deeper than the kept day of guide: the guide is marked to be parsed again
        assertEquals("1", sourceValue("need_parse", "type='E'"));
    }

    @Test
    public void reparseOnRequestLoadsTheGuideAgain() throws Exception {
        EpgFixture.playlistAndGuide(served);
        served.files.put("/guide.xml.gz", EpgFixture.gzip(EpgFixture.xmltv(System.currentTimeMillis(), "One TV").replace("Noon News", "Noon Report")));
        // the data settings (ActivitySettings, mode 100016), their re-parse screen
        FragmentActivity activity = SettingsSteps.start(ActivitySettings.class, 100016);
        SettingsSteps.click(activity, 10314);

        SettingsSteps.click(activity, 10316);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(500);
        Host.settle();

        assertEquals(Arrays.asList("Morning News", "Noon Report", "Evening News"), EpgFixture.programValues(context, EpgProgram.FIELD_TITLE));
    }

    @Test
    public void aPlaylistsUrlTvgAddsAnEpgSourceForAProSubscriptionOnly() throws Exception {
        String guide = served.url("/guide.xml.gz");
        served.files.put("/tvg.m3u", ("#EXTM3U url-tvg=\"" + guide + "\"\n#EXTINF:-1,One TV\n"
                + "http://127.0.0.1/one.ts\n").getBytes(StandardCharsets.UTF_8));
        long id = EpgFixture.addPlaylist(served, EpgFixture.m3u(served, EpgFixture.CHANNELS));
        String content = new String(served.files.get("/tvg.m3u"), StandardCharsets.UTF_8);
        PlaylistSource playlist = PlaylistSource.load(context, id);

        // this build's subscription is not Pro: the header's guide is not taken
        playlist.createLoader(context).parse(context, content, 1, false);
        assertEquals(null, sourceValue("url", "type='EP'"));

        // as the loader of a Pro subscription parses it
        AbstractLoader loader = playlist.createLoader(context);
        loader.setEnabled(true);
        loader.parse(context, content, 1, false);
        assertEquals(guide, sourceValue("url", "type='EP'"));
        assertEquals(1, EpgFixture.count(context, "SELECT count(*) FROM epgsources WHERE type='EP' AND url='" + guide + "'"));
        // a header naming another guide drops the guide it named before, and the playlist stays
        String other = served.url("/other.xml.gz");
        loader.parse(context, content.replace(guide, other), 1, false);
        assertEquals(other, sourceValue("group_concat(url)", "type='EP'"));
        assertEquals("P", sourceValue("type", "id_source=" + id));
    }
}

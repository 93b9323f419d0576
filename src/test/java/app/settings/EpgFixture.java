package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * What the EPG tests share: an XMLTV guide and a playlist of the same channels (named in mixed
 * case, linked by name as the default settings link them), both added as a user adds them, with
 * the remote's keys on the sources screens.
 */
public final class EpgFixture {
    static final long HOUR = 3600_000L;
    /** The channels of the guide and of the playlist. */
    static final String[] CHANNELS = {"One TV", "Two TV", "Three TV"};

    private EpgFixture() {
    }

    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    /**
     * The channels (ids ch1, ch2...; the names as display-names), each with Ancient (30 days ago),
     * Morning News (2 h to 1 h ago), Noon News (on now) and Evening News (the next hour).
     */
    static String xmltv(long now, String... names) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE tv SYSTEM \"xmltv.dtd\">\n"
                + "<tv generator-info-name=\"Test Guide\">\n");
        for (int i = 1; i <= names.length; i++) {
            xml.append("<channel id=\"ch").append(i).append("\"><display-name lang=\"en\">").append(names[i - 1])
                    .append("</display-name><icon src=\"http://127.0.0.1/ch").append(i).append(".png\"/></channel>\n");
        }
        for (int i = 1; i <= names.length; i++) {
            String id = "ch" + i;
            xml.append(programme(id, now - 30L * 24 * HOUR, now - 30L * 24 * HOUR + HOUR, "Ancient", ""))
                    .append(programme(id, now - 2 * HOUR, now - HOUR, "Morning News", "<desc lang=\"en\">The day so far.</desc>"
                            + "<category lang=\"en\">News</category><icon src=\"http://127.0.0.1/m.png\"/>"
                            + "<rating system=\"MPAA\"><value>PG</value></rating>"))
                    .append(programme(id, now - HOUR, now + HOUR, "Noon News", ""))
                    .append(programme(id, now + HOUR, now + 2 * HOUR, "Evening News", ""));
        }
        return xml.append("</tv>\n").toString();
    }

    static String programme(String channel, long start, long stop, String title, String more) {
        return "<programme start=\"" + time(start) + "\" stop=\"" + time(stop) + "\" channel=\"" + channel + "\">"
                + "<title lang=\"en\">" + title + "</title>" + more + "</programme>\n";
    }

    /** The channels with an archive of a day (catchup-type shift-1), streamed from /NAME.ts. */
    static String m3u(Host.ServedFiles served, String... names) {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String name : names) {
            m3u.append("#EXTINF:-1 catchup-type=\"shift-1\" catchup-days=\"1\",").append(name).append('\n')
                    .append(served.url("/" + name.replace(' ', '_') + ".ts")).append('\n');
        }
        return m3u.toString();
    }

    static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * A playlist served as /list.m3u and added as the user adds one (ChannelsUi.addPlaylist), then
     * read again as the menu reads the channel list: the saved step and ChannelWork each reload it
     * on a thread of their own, and whichever ends last posts it. Returns its id.
     */
    public static long addPlaylist(Host.ServedFiles served, String m3u) throws InterruptedException {
        served.put("/list.m3u", m3u);
        long id = ChannelsUi.addPlaylist(served.url("/list.m3u"));
        ChannelListLiveData.getInstance().reload();
        Host.idle(100);
        return id;
    }

    /**
     * The settings' TV channel sources screen (ActivitySettings, mode 10310), on its EPG sources
     * (10303).
     */
    static FragmentActivity epgSources() {
        FragmentActivity activity = SettingsSteps.start(ActivitySettings.class, 10310);
        SettingsSteps.click(activity, 10303);
        return activity;
    }

    /** An EPG source added as the user adds one: EPG sources, "EPG add", its address; then loaded. */
    static FragmentActivity addEpgSource(String url) throws InterruptedException {
        FragmentActivity activity = epgSources();
        SettingsSteps.click(activity, 2147483646L);
        SettingsSteps.answer(url);
        Host.settle();
        return activity;
    }

    /** The playlist of CHANNELS and their guide, served as /guide.xml.gz, both added as above. */
    public static void playlistAndGuide(Host.ServedFiles served) throws Exception {
        served.files.put("/guide.xml.gz", gzip(xmltv(System.currentTimeMillis(), CHANNELS)));
        addPlaylist(served, m3u(served, CHANNELS));
        addEpgSource(served.url("/guide.xml.gz"));
    }

    /**
     * For tests in other packages: the channel "News One" of a playlist, with its guide, both
     * added as above; as the channel list gives it.
     */
    public static Channel2 channelWithGuide(Context context, Host.ServedFiles served) throws Exception {
        served.files.put("/guide.xml.gz", gzip(xmltv(System.currentTimeMillis(), "News One")));
        addPlaylist(served, m3u(served, "News One"));
        addEpgSource(served.url("/guide.xml.gz"));
        return ChannelListLiveData.getInstance().getValue().get(0);
    }

    /** The values of one field of the stored programmes, in programme order. */
    static List<String> programValues(Context context, int field) {
        List<String> result = new ArrayList<>();
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT m.value FROM programs p, multidata m WHERE p.id_multidata=m.id_multidata AND m.field_type=? ORDER BY p.time_start, p.id_epgchannel",
                new String[]{String.valueOf(field)});
        while (c.moveToNext()) result.add(c.getString(0));
        c.close();
        return result;
    }

    static long count(Context context, String sql) {
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }
}

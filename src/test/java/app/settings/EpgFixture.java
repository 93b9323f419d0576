package app.settings;

import android.content.Context;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import team.anterra.player.Host;

/**
 * What the EPG tests share: an XMLTV guide for one channel, and a playlist with that channel loaded
 * by ChannelWork from loopback.
 */
public final class EpgFixture {
    static final long HOUR = 3600_000L;

    private EpgFixture() {
    }

    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    /** Ancient (30 days ago), Morning News (2 h to 1 h ago), Noon News (on now), Evening News. */
    static String xmltv(long now) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE tv SYSTEM \"xmltv.dtd\">\n"
                + "<tv generator-info-name=\"Test Guide\">\n"
                + "<channel id=\"news.one\"><display-name lang=\"en\">News One</display-name><icon src=\"http://127.0.0.1/n1.png\"/></channel>\n"
                + programme(now - 30L * 24 * HOUR, now - 30L * 24 * HOUR + HOUR, "Ancient", "")
                + programme(now - 2 * HOUR, now - HOUR, "Morning News", "<desc lang=\"en\">The day so far.</desc>"
                        + "<category lang=\"en\">News</category><icon src=\"http://127.0.0.1/m.png\"/>"
                        + "<rating system=\"MPAA\"><value>PG</value></rating>")
                + programme(now - HOUR, now + HOUR, "Noon News", "")
                + programme(now + HOUR, now + 2 * HOUR, "Evening News", "")
                + "</tv>\n";
    }

    static String programme(long start, long stop, String title, String more) {
        return "<programme start=\"" + time(start) + "\" stop=\"" + time(stop) + "\" channel=\"news.one\">"
                + "<title lang=\"en\">" + title + "</title>" + more + "</programme>\n";
    }

    static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * A user playlist with channel "News One" (tvg-id news.one), saved as the playlist editor saves
     * it and loaded by ChannelWork; the channel list is then read as the menu reads it.
     */
    static long playlist(Context context, Host.ServedFiles served) throws InterruptedException {
        served.put("/list.m3u", "#EXTM3U\n#EXTINF:-1 tvg-id=\"news.one\" catchup-type=\"shift-1\" catchup-days=\"3\",News One\n"
                + "http://127.0.0.1/news.ts\n");
        long id = Host.addSource(BaseDbHelper.nextSourceId(context), "P", "List", served.url("/list.m3u"),
                "typeapi", "m3u", "mode_tvgid", TvgIdMode.all.getKey());
        PlaylistSource.load(context, id).loadChannels();
        Host.settle();
        ChannelListLiveData.getInstance().reload();
        Host.idle(100);
        return id;
    }

    /** For tests in other packages: News One from the playlist, with the guide loaded from an EPG source. */
    public static Channel2 channelWithGuide(Context context, Host.ServedFiles served) throws Exception {
        served.files.put("/guide.xml.gz", gzip(xmltv(System.currentTimeMillis())));
        playlist(context, served);
        EpgSourcesFragment.addSource(context, served.url("/guide.xml.gz"));
        Host.settle();
        ChannelListLiveData.getInstance().reload();
        Host.idle(100);
        return ChannelListLiveData.getInstance().getValue().get(0);
    }

    /** The values of one field of the stored programmes, in programme order. */
    static List<String> programValues(Context context, int field) {
        List<String> result = new ArrayList<>();
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT m.value FROM programs p, multidata m WHERE p.id_multidata=m.id_multidata AND m.field_type=? ORDER BY p.time_start",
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

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import androidx.leanback.widget.GuidedAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * A playlist added in the playlist step of the sources screen (by URL, from a picked file, or from
 * a file path handed over by another app) is read, parsed into the channel tables and served by
 * ChannelListLiveData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SourcesPlaylistTest {

    public static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"one.id\" tvg-name=\"One\" tvg-logo=\"http://127.0.0.1/one.png\" group-title=\"News\""
            + " catchup-type=\"append\" catchup-days=\"3\" catchup-source=\"?utc={utc}\",One HD\n"
            + "#EXTVLCOPT:http-user-agent=TestAgent\n"
            + "http://127.0.0.1/one.ts\n"
            + "#EXTINF:-1,Two\n"
            + "#EXTGRP:Films\n"
            + "http://127.0.0.1/two.ts\n";

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private ActivitySettingsSources activity;

    @Test
    public void playlistAddedByUrlFillsTheChannelTables() throws Exception {
        served.put("/list.m3u", M3U);
        String url = served.url("/list.m3u");

        addByUrl(url);

        assertEquals(1, count("SELECT count(*) FROM sources WHERE type='P' AND url=?", url));
        assertEquals("One HD|Two", column("SELECT c.name FROM channels c JOIN sources s ON s.id_source=c.id_source ORDER BY c._id"));
        assertEquals("http://127.0.0.1/one.ts append {stream-url-link}?utc={utc} 259200 TestAgent",
                column("SELECT url || ' ' || catchup_type || ' ' || catchup_template_u || ' ' || catchup_seconds || ' ' || useragent FROM streams WHERE url LIKE '%one.ts'"));
        assertEquals("I:one.id|G:News|G:Films", column("SELECT field_type || ':' || value FROM channels_multidata WHERE field_type IN ('I','G') ORDER BY _id"));
        assertEquals("[One HD, Two]", servedChannels().toString());
    }

    @Test
    public void playlistBehindAPasswordWithAColonIsLoaded() throws Exception {
        // A server that answers only to the login "viewer" with the password "se:cret".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list.m3u", exchange -> {
            byte[] body = M3U.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }).setAuthenticator(new BasicAuthenticator("tv") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return user.equals("viewer") && password.equals("se:cret");
            }
        });
        server.start();
        try {
            addByUrl("http://viewer:se:cret@127.0.0.1:" + server.getAddress().getPort() + "/list.m3u");
            assertEquals("One HD|Two", column("SELECT name FROM channels ORDER BY _id"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playlistThatNowAnswers404KeepsItsChannels() throws Exception {
        served.put("/list.m3u", M3U);
        String url = served.url("/list.m3u");
        addByUrl(url);
        assertEquals(2, count("SELECT count(*) FROM channels"));

        served.files.remove("/list.m3u");
        // The load's messages show with the debug messages setting on (system, debug).
        ActivitySettingsDebug debug = SettingsSteps.start(ActivitySettingsDebug.class, (Intent) null);
        SettingsSteps.click(debug, 10200);
        SettingsSteps.click(debug, 0);
        // The playlist's step, Apply again: ChannelWork loads it.
        activity = SettingsSteps.start(ActivitySettingsSources.class, 0);
        for (long id : new long[]{10290L, 10301L, BaseDbHelper.findSourceIdByUrl(RuntimeEnvironment.getApplication(), url)}) {
            SettingsSteps.click(activity, id);
        }
        save();

        assertEquals(2, count("SELECT count(*) FROM channels"));
        assertEquals(2, count("SELECT count(*) FROM streams"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(RuntimeEnvironment.getApplication().getString(
                team.halvatv.android.stb.home.atvcenter.daily.R.string.toast_debug_error_loading_playlist)));
    }

    @Test
    public void playlistAppliedAgainKeepsItsTypeAndStoresNoPassword() throws Exception {
        served.put("/list.m3u", M3U);
        String url = served.url("/list.m3u");
        addByUrl(url);
        // Its step again, Apply with no type picked and no password typed.
        activity = SettingsSteps.start(ActivitySettingsSources.class, 0);
        for (long id : new long[]{10290L, 10301L, BaseDbHelper.findSourceIdByUrl(RuntimeEnvironment.getApplication(), url)}) {
            SettingsSteps.click(activity, id);
        }
        save();

        assertEquals("m3u ", column("SELECT typeapi || ' ' || ifnull(password, '') FROM sources WHERE url=?", url));
    }

    @Test
    public void jsonPlaylistChannelsKeepTheGroupTheyStandIn() throws Exception {
        // ChannelWork knows such a list by its start, {"groups": [{"channels": [
        served.put("/list.json", "{\"groups\": ["
                + "{\"channels\": [{\"id\": 1, \"name\": \"One\", \"url\": \"1\"}, {\"id\": 2, \"name\": \"Two\", \"url\": \"2\"}],"
                + " \"id\": 7, \"name\": \"News\"},"
                + "{\"channels\": [{\"id\": 3, \"name\": \"Three\", \"url\": \"3\"}, {\"id\": 4, \"name\": \"Four\", \"url\": \"4\"}],"
                + " \"id\": 8, \"name\": \"Films\"}]}");
        addByUrl(served.url("/list.json"));

        assertEquals("One udp://@225.0.3.1:4001/ News|Two udp://@225.0.3.2:4001/ News|Three udp://@225.0.3.3:4001/ Films|Four udp://@225.0.3.4:4001/ Films",
                column("SELECT c.name || ' ' || s.url || ' ' || m.value FROM channels c JOIN streams s ON s.uid_channel=c._id"
                        + " JOIN channels_multidata m ON m.uid_channel=c._id AND m.field_type='G' ORDER BY c._id"));
        // Each channel is numbered in the order it stands.
        assertEquals("1|2|3|4", column("SELECT show_number FROM channels ORDER BY _id"));
    }

    @Test
    public void playlistPickedInTheFileBrowserFillsTheChannelTables() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "lists");
        dir.mkdirs();
        Files.write(new File(dir, "local.m3u").toPath(), M3U.getBytes(StandardCharsets.UTF_8));

        SourceSettingsFragment5.PlaylistEditStep step = openAddStep();
        SettingsSteps.click(activity, 11);
        assertTrue(SettingsSteps.step(activity) instanceof FileBrowserFragment);
        SettingsSteps.click(activity, RuntimeEnvironment.getApplication().getString(
                team.halvatv.android.stb.home.atvcenter.daily.R.string.filebrowser_internalstorage));
        assertEquals("[Root folder, Parent folder, lists]", titles().toString());
        SettingsSteps.click(activity, "lists");
        assertEquals("[Root folder, Parent folder, local.m3u]", titles().toString());
        SettingsSteps.click(activity, "local.m3u");

        assertEquals(new File(dir, "local.m3u").getPath(), step.getUrl());
        save();
        assertEquals("One HD|Two", column("SELECT name FROM channels ORDER BY _id"));
    }

    @Test
    public void playlistInACyrillicCodePageIsReadAsItsText() throws Exception {
        String text = "#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"Новости\",Первый канал\nhttp://127.0.0.1/1.ts\n"
                + "#EXTINF:-1 group-title=\"Новости\",Россия 24 Прямой эфир\nhttp://127.0.0.1/2.ts\n"
                + "#EXTINF:-1 group-title=\"Детские\",Карусель для детей и подростков\nhttp://127.0.0.1/3.ts\n";
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cyrillic.m3u");
        Files.write(file.toPath(), text.getBytes(Charset.forName("windows-1251")));

        // As ActivityMain hands over a playlist that another app opens: mode 403 with its path.
        openStep(file.getPath());
        save();

        assertEquals("Первый канал|Россия 24 Прямой эфир|Карусель для детей и подростков", column("SELECT name FROM channels ORDER BY _id"));
        assertEquals("Новости|Детские", column("SELECT DISTINCT value FROM channels_multidata WHERE field_type='G' ORDER BY _id"));
    }

    @Test
    public void listOfElevenPlaylistsAddsThemAll() throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            served.put("/" + i + ".m3u", "#EXTM3U\n#EXTINF:-1,Channel " + i + "\nhttp://127.0.0.1/" + i + ".ts\n");
            list.append(served.url("/" + i + ".m3u")).append('\n');
        }
        served.put("/lists.txt", list.toString());

        ChannelsUi.addList(served.url("/lists.txt"));
        assertEquals(11, count("SELECT count(*) FROM sources WHERE type='P'"));
    }

    private SourceSettingsFragment5.PlaylistEditStep openStep(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 403);
        if (uri != null) intent.putExtra("uri", uri);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(500);
        return (SourceSettingsFragment5.PlaylistEditStep) activity.fragment;
    }

    /**
     * The sources screen as the settings card opens it (mode 0), and by keys its TV channel row,
     * the playlists and their add row: the step a new playlist is entered in.
     */
    private SourceSettingsFragment5.PlaylistEditStep openAddStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 0);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(1000);
        for (long id : new long[]{10290L, 10301L, 2147483646L}) SettingsSteps.click(activity, id);
        return (SourceSettingsFragment5.PlaylistEditStep) SettingsSteps.step(activity);
    }

    /**
     * Adds the playlist at the address as a user adds one: its URL row, the address typed into
     * the dialog, the offer to save a copy declined, then Apply.
     */
    private void addByUrl(String url) throws InterruptedException {
        openAddStep();
        SettingsSteps.click(activity, 2L);
        SettingsSteps.answer(url);
        SettingsSteps.decline();
        save();
    }

    /**
     * Presses Apply by keys and waits until the step has saved and closed (back to the playlists,
     * or, opened alone, the activity finished).
     */
    private void save() throws InterruptedException {
        SettingsSteps.click(activity, 9L);
        ChannelsUi.await(() -> activity.isFinishing() || !(SettingsSteps.step(activity) instanceof SourceSettingsFragment5.PlaylistEditStep));
    }

    /** The titles of the file browser's rows of files and folders (ids from 1). */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (GuidedAction action : SettingsSteps.step(activity).getActions()) {
            if (action.getId() > 0) titles.add(String.valueOf(action.getTitle()));
        }
        return titles;
    }

    /**
     * The channel names ChannelListLiveData serves once it has reloaded them. The loads that saving
     * started run on threads of their own and may post in any order, so they are let finish first.
     */
    static List<String> servedChannels() throws InterruptedException {
        List<String> names = new ArrayList<>();
        Host.settle();
        ChannelListLiveData.getInstance().refresh();
        Host.await(() -> !ChannelListLiveData.getInstance().getValue().isEmpty(), 10000);
        for (Channel2 channel : ChannelListLiveData.getInstance().getValue()) names.add(channel.getName());
        return names;
    }

    /** How many messages of the tag, logged since the test began, contain the text. */
    public static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    public static int count(String sql, String... args) {
        Cursor cursor = BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    /** The first column of every row, joined with "|". */
    public static String column(String sql, String... args) {
        Cursor cursor = BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(0));
        cursor.close();
        return String.join("|", values);
    }
}

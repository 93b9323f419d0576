package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.Host;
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
    public void playlistStepOpensFromTheSourcesScreen() {
        // The settings card 100005 opens the sources screen with mode 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 0);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(500);
        for (long id : new long[]{10290L, 10301L, 2147483646L}) {
            GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
            step.onGuidedActionClicked(step.findActionById(id));
            Host.idle(500);
        }
        assertTrue(GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager())
                instanceof SourceSettingsFragment5.PlaylistEditStep);
    }

    @Test
    public void playlistThatNowAnswers404KeepsItsChannels() throws Exception {
        served.put("/list.m3u", M3U);
        String url = served.url("/list.m3u");
        addByUrl(url);
        assertEquals(2, count("SELECT count(*) FROM channels"));

        served.files.remove("/list.m3u");
        // The load's messages show with the debug messages setting on.
        SettingsStore.setDebugMessagesFlag(RuntimeEnvironment.getApplication(), true);
        ChannelListLiveData.getInstance().selectSource(BaseDbHelper.findSourceIdByUrl(RuntimeEnvironment.getApplication(), url));
        Host.idle(100);

        assertEquals(2, count("SELECT count(*) FROM channels"));
        assertEquals(2, count("SELECT count(*) FROM streams"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(RuntimeEnvironment.getApplication().getString(
                team.halvatv.android.stb.home.atvcenter.daily.R.string.toast_debug_error_loading_playlist)));
    }

    @Test
    public void jsonPlaylistGivesTheSameChannelRowsAsItsM3u() throws Exception {
        served.files.put("/list.json", ("{\"groups\": [{\"channels\": ["
                + "{\"id\": 1, \"name\": \"One HD\", \"url\": \"1\"},"
                + "{\"id\": 2, \"name\": \"Two\", \"url\": \"2\"}], \"id\": 7, \"name\": \"News\"}]}").getBytes(StandardCharsets.UTF_8));
        served.files.put("/list.m3u", ("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One HD\nudp://@225.0.3.1:4001/\n"
                + "#EXTINF:-1 group-title=\"News\",Two\nudp://@225.0.3.2:4001/\n").getBytes(StandardCharsets.UTF_8));
        for (String path : new String[]{"/list.json", "/list.m3u"}) addByUrl(served.url(path));

        String rows = "SELECT c.name || ' ' || s.url || ' ' || m.value FROM channels c JOIN streams s ON s.uid_channel=c._id"
                + " JOIN channels_multidata m ON m.uid_channel=c._id AND m.field_type='G' JOIN sources p ON p.id_source=c.id_source"
                + " WHERE p.url=? ORDER BY c._id";
        assertEquals("One HD udp://@225.0.3.1:4001/ News|Two udp://@225.0.3.2:4001/ News", column(rows, served.url("/list.json")));
        assertEquals(column(rows, served.url("/list.m3u")), column(rows, served.url("/list.json")));
    }

    @Test
    public void playlistPickedInTheFileBrowserFillsTheChannelTables() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "lists");
        dir.mkdirs();
        Files.write(new File(dir, "local.m3u").toPath(), M3U.getBytes(StandardCharsets.UTF_8));

        SourceSettingsFragment5.PlaylistEditStep step = openStep(null);
        step.onGuidedActionClicked(step.findActionById(11L));
        Host.idle(500);
        FileBrowserFragment browser = (FileBrowserFragment) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        click(browser, Environment.getExternalStorageDirectory().getPath());
        click(browser, "lists");
        click(browser, "local.m3u");
        Host.idle(500);

        assertEquals(new File(dir, "local.m3u").getPath(), step.getUrl());
        save(step);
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
        SourceSettingsFragment5.PlaylistEditStep step = openStep(file.getPath());
        save(step);

        assertEquals("Первый канал|Россия 24 Прямой эфир|Карусель для детей и подростков", column("SELECT name FROM channels ORDER BY _id"));
        assertEquals("Новости|Детские", column("SELECT DISTINCT value FROM channels_multidata WHERE field_type='G' ORDER BY _id"));
    }

    private SourceSettingsFragment5.PlaylistEditStep openStep(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsSources.class).putExtra("mode", 403);
        if (uri != null) intent.putExtra("uri", uri);
        activity = Robolectric.buildActivity(ActivitySettingsSources.class, intent).setup().get();
        Host.idle(500);
        return (SourceSettingsFragment5.PlaylistEditStep) activity.fragment;
    }

    /** Adds the playlist at the address in the playlist step, as a user adds one. */
    private void addByUrl(String url) throws InterruptedException {
        SourceSettingsFragment5.PlaylistEditStep step = openStep(null);
        enterUrl(step, url);
        save(step);
    }

    /** Types the address into the URL row's dialog, and declines the offer to save a copy. */
    private static void enterUrl(SourceSettingsFragment5.PlaylistEditStep step, String url) {
        step.onGuidedActionClicked(step.findActionById(2L));
        Host.idle(100);
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = (EditText) ((ShadowAlertDialog) Shadow.extract(input)).getView();
        field.setText(url);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        AlertDialog saveCopy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(saveCopy != input && saveCopy.isShowing());
        saveCopy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
    }

    /** Presses Apply and waits until the step has saved and closed. */
    private void save(SourceSettingsFragment5.PlaylistEditStep step) throws InterruptedException {
        step.onGuidedActionClicked(step.findButtonActionById(9L));
        Host.await(activity::isFinishing, 10000);
        assertTrue(activity.isFinishing());
    }

    private static void click(FileBrowserFragment browser, String label) {
        for (GuidedAction action : browser.getActions()) {
            if (label.equals(String.valueOf(action.getTitle())) || String.valueOf(action.getDescription()).startsWith(label)) {
                browser.onGuidedActionClicked(action);
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + label);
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

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivityOptions;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Recommended apps and deals (ActivityOptions types 2 and 4): a recommended-apps feed, added on
 * the app sources screen, fills the apps section; a pick's Download fetches its package from
 * loopback (DownloadFileWork) and offers to install it; a deal of a pages feed shows its items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class RecommendedAppsTest {
    private static final String CARD = "{\"app-card_title\":\"Cinema TV\",\"app-card_package_name\":\"org.example.cinema\","
            + "\"app-card_activity_name\":\"org.example.cinema.Main\",\"app-card_version\":\"1.2\","
            + "\"app-card_download_url\":\"%s\"}";
    private static final byte[] APK = "PK package bytes".getBytes(StandardCharsets.UTF_8);

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    @Rule
    public final MoviesTest.Master master = new MoviesTest.Master();

    @Test
    public void pickedAppIsDownloadedAndOfferedForInstall() throws Exception {
        served.files.put("/cinema.apk", APK);
        Activity sources = addPicks();
        sources.finish();

        ActivityMain main = Host.startMain();
        AppsTest.openApps(main, "Cinema TV");
        assertTrue(Host.screenTexts(main).contains("Picks"));

        PlayerTestSupport.open(main, "Cinema TV");
        ActivityOptions options = PlayerTestSupport.started(ActivityOptions.class);
        assertTrue(Host.screenTexts(options).contains("Download"));

        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingsSteps.click(options, 1002);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = FileStore.downloadedFile("cinema.apk");
        assertTrue(install.getData().toString().endsWith("/" + apk.getName()));
        assertEquals(new String(APK, StandardCharsets.UTF_8), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deletedAppSourceTakesItsAppsAway() throws Exception {
        Activity sources = addPicks();
        ActivityMain main = Host.startMain();
        AppsTest.openApps(main, "Cinema TV");

        // The source's row, Delete: its app leaves the apps section.
        SettingsSteps.click(sources, BaseDbHelper.findSourceIdByUrl(context, served.url("/apps.json")));
        SettingsSteps.click(sources, 11);
        assertTrue(Host.await(() -> !Host.screenTexts(main).contains("Cinema TV"), 5000));
    }

    @Test
    public void dealShowsItsItems() throws Exception {
        served.put("/pages.json", "{\"block_technical\":{},\"block_main\":{\"page-source_title\":\"Offers\",\"page-source_cards\":["
                + "{\"page-card_title\":\"Spring offer\",\"page-card_content_description\":\"Two months for one\","
                + "\"page-card_items\":[{\"page-item_title\":\"Call us\",\"page-item_value\":\"+1 555 0100\"}]}]}}");
        // The pages sources screen by keys: add, its address (the offer to save a copy declined),
        // Apply.
        Activity sources = SettingsSteps.start(ActivitySettings.class, 10313);
        SettingsSteps.click(sources, 2147483646);
        SettingsSteps.click(sources, 3);
        SettingsSteps.answer(served.url("/pages.json"));
        SettingsSteps.decline();
        SettingsSteps.click(sources, 10);
        Host.settle();
        sources.finish();

        ActivityMain main = Host.startMain();
        PlayerTestSupport.openSection(main, "Pages");
        PlayerTestSupport.open(main, "Spring offer");
        ActivityOptions options = PlayerTestSupport.started(ActivityOptions.class);
        List<String> texts = Host.screenTexts(options);
        assertTrue(texts.toString(), texts.contains("Spring offer") && texts.contains("Call us"));

        SettingsSteps.click(options, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(info.getWindow().getDecorView()).toString(),
                Host.texts(info.getWindow().getDecorView()).contains("+1 555 0100"));
    }

    /** Serves the "Picks" app source and adds it on the app sources screen by keys: add, the
     *  address typed into its row, Apply. */
    private Activity addPicks() {
        served.put("/apps.json", "{\"block_technical\":{},\"block_main\":{\"app-source_title\":\"Picks\",\"app-source_cards\":["
                + String.format(CARD, served.url("/cinema.apk")) + "]}}");
        Activity sources = SettingsSteps.start(ActivitySettings.class, 10312);
        SettingsSteps.click(sources, 0x7FFFFFFE);
        SettingsSteps.click(sources, 3);
        ((EditText) sources.getWindow().getDecorView().findFocus()).setText(served.url("/apps.json"));
        Host.press(sources, KeyEvent.KEYCODE_ENTER);
        SettingsSteps.click(sources, 10);
        return sources;
    }
}

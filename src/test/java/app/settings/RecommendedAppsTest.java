package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.ListRow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivityOptions;

/**
 * Recommended apps and deals (ActivityOptions types 2, 3 and 4): a recommended-apps feed fills the
 * apps section; a pick's Download fetches its package from loopback (DownloadFileWork) and offers
 * to install it; the recommended mode shows or hides the app; a deal shows its items.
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

    static GuidedStepSupportFragment step(ActivityOptions options) {
        Host.idle(500);
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(options.getSupportFragmentManager());
    }

    @Test
    public void pickedAppIsDownloadedAndOfferedForInstall() throws Exception {
        served.files.put("/cinema.apk", APK);
        served.put("/apps.json", "{\"block_technical\":{},\"block_main\":{\"app-source_title\":\"Picks\",\"app-source_cards\":["
                + String.format(CARD, served.url("/cinema.apk")) + "]}}");
        long id = Host.addSource(BaseDbHelper.nextSourceId(context), "AU", "Feed", served.url("/apps.json"));
        PlaylistSource.loadById(context, id).loadRecommendedApps();

        ActivityMain main = Host.startMain();
        AppRowsFragment apps = AppsTest.openApps(main);
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.contains("Picks") && texts.contains("Cinema TV"));

        ListRow row = (ListRow) apps.getAdapter().get(0);
        apps.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(0), null, row);
        ActivityOptions options = Robolectric.buildActivity(ActivityOptions.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GuidedStepSupportFragment details = step(options);
        assertTrue(Host.screenTexts(options).contains("Download"));

        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        details.onGuidedActionClicked(details.findActionById(1002));
        Host.idle(500);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = FileStore.downloadedFile("cinema.apk");
        assertTrue(install.getData().toString().endsWith("/" + apk.getName()));
        assertEquals(new String(APK, StandardCharsets.UTF_8), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void recommendedModeShowsOrHidesTheApp() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecommendedApp app = RecommendedApp.parse(context, new JSONObject(String.format(CARD, served.url("/cinema.apk"))));
        boolean hidden = SettingsStore.isHidden(context, app.packageName);
        ActivityOptions.startRecommendedMode(main, app);
        ActivityOptions options = Robolectric.buildActivity(ActivityOptions.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GuidedStepSupportFragment mode = step(options);
        mode.onGuidedActionClicked(mode.findActionById(1005));
        assertNotEquals(hidden, SettingsStore.isHidden(context, app.packageName));
        assertEquals(1001, shadowOf(options).getResultCode());
    }

    @Test
    public void dealShowsItsItems() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        PageCard deal = PageCard.parse(context, new JSONObject("{\"page-card_title\":\"Spring offer\","
                + "\"page-card_content_description\":\"Two months for one\",\"page-card_items\":["
                + "{\"page-item_title\":\"Call us\",\"page-item_value\":\"+1 555 0100\"}]}"));
        new DealItem(deal).open(main);
        ActivityOptions options = Robolectric.buildActivity(ActivityOptions.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GuidedStepSupportFragment details = step(options);
        List<String> texts = Host.screenTexts(options);
        assertTrue(texts.toString(), texts.contains("Spring offer") && texts.contains("Call us"));

        details.onGuidedActionClicked(details.findActionById(0));
        Host.idle(500);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(info.getWindow().getDecorView()).toString(),
                Host.texts(info.getWindow().getDecorView()).contains("+1 555 0100"));
    }
}

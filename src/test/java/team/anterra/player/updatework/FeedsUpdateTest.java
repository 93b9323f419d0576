package team.anterra.player.updatework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;
import androidx.leanback.widget.GuidedAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.List;

import app.settings.AppStateLiveData;
import app.settings.DeviceInfo;
import app.settings.FileStore;
import app.settings.SettingsStore;
import app.settings.UpdateState;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The main screen checks the update list (a setting pointed at loopback); a newer version opens
 * ActivityUpdate, which offers it; installing downloads the file (UpdateDownloadWork) and hands it
 * to the installer. A list without a newer version offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsUpdateTest {
    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2, 3, 4, 5, 6, 7, 8};

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ActivityUpdate.setActive(false);
        served.files.put("/app.apk", APK);
        SettingsStore.setUpdateSourceUrls(context, served.url("/update.json"));
    }

    private void serveList(int versionCode) {
        String list = "{\"block_technical\":{\"update-source_date\":\"2030-01-01\"},"
                + "\"block_main\":{\"update-source_description\":\"Faster start\"},"
                + "\"update-source_versions\":[{\"update-version_name\":\"9.9.9\",\"update-version_code\":" + versionCode + ","
                + "\"update-version_type\":\"daily\",\"update-version_package\":\"" + context.getPackageName() + "\","
                + "\"update-version_download_url\":\"/app.apk\"}]}";
        served.put("/update.json", list);
    }

    private Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                return intent;
        }
        return null;
    }

    private GuidedAction installAction(ActivityUpdate update) {
        for (GuidedAction action : update.fragment.getActions())
            if (context.getString(R.string.update_app_action_install).contentEquals(action.getTitle())) return action;
        return null;
    }

    private static UpdateState.UpdateStatus status() {
        UpdateState state = AppStateLiveData.getInstance().getValue();
        return state == null ? null : state.status;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        serveList(DeviceInfo.getVersionCode() + 1);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(Host.await(() -> status() == UpdateState.UpdateStatus.finded, 5000));
        Host.idle(100);

        Intent offer = nextStarted(ActivityUpdate.class);
        ActivityUpdate update = Robolectric.buildActivity(ActivityUpdate.class, offer).setup().get();
        assertTrue(Host.await(() -> installAction(update) != null
                && Host.screenTexts(update).contains("Faster start"), 5000));
        Host.png(update.getWindow().getDecorView(), "feeds-update");
        List<String> texts = Host.screenTexts(update);
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.update_app_action_install)));
        assertTrue(texts.toString(), texts.contains("Faster start"));

        // This device lets the app install packages.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        update.fragment.onGuidedActionClicked(installAction(update));
        Intent installer = null;
        for (int i = 0; i < 100 && installer == null; i++) {
            Host.await(() -> false, 50);
            Intent started;
            while ((started = shadowOf(context).getNextStartedActivity()) != null)
                if ("android.intent.action.INSTALL_PACKAGE".equals(started.getAction())) installer = started;
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                FileStore.autoupdateApkFile()), installer.getData());
        assertArrayEquals(APK, Files.readAllBytes(FileStore.autoupdateApkFile().toPath()));
    }

    @Test
    public void listWithoutNewerVersionOffersNothing() throws Exception {
        serveList(DeviceInfo.getVersionCode());
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertTrue(Host.await(() -> status() == UpdateState.UpdateStatus.noupdate, 5000));
        Host.idle(100);
        assertNull(nextStarted(ActivityUpdate.class));
    }
}

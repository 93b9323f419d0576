package team.anterra.player.updatework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.List;

import app.settings.AppStateLiveData;
import app.settings.DeviceInfo;
import app.settings.FileStore;
import app.settings.SettingsSteps;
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

    private static UpdateState.UpdateStatus status() {
        UpdateState state = AppStateLiveData.getInstance().getValue();
        return state == null ? null : state.status;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        serveList(DeviceInfo.getVersionCode() + 1);
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertTrue(Host.await(() -> status() == UpdateState.UpdateStatus.finded, 5000));
        Host.idle(100);

        Intent offer = nextStarted(ActivityUpdate.class);
        ActivityUpdate update = SettingsSteps.start(ActivityUpdate.class, offer);
        String install = context.getString(R.string.update_app_action_install);
        assertTrue(Host.await(() -> Host.screenTexts(update).containsAll(List.of(install, "Faster start")), 5000));
        Host.png(update.getWindow().getDecorView(), "feeds-update");

        // On a device that lets the app install packages, Install picked by keys.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingsSteps.click(update, install);
        Intent installer = installerStarted(5000);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                FileStore.autoupdateApkFile()), installer.getData());
        assertArrayEquals(APK, Files.readAllBytes(FileStore.autoupdateApkFile().toPath()));
    }

    @Test
    public void aForcedUpdateLeftForAMomentIsDownloadedAndLeavesNoCountdownShown() throws Exception {
        served.put("/update.json", "{\"block_technical\":{\"update-source_date\":\"2030-01-01\",\"update-source_force_always\":true},"
                + "\"block_main\":{\"update-source_description\":\"Faster start\"},"
                + "\"update-source_versions\":[{\"update-version_name\":\"9.9.9\",\"update-version_code\":" + (DeviceInfo.getVersionCode() + 1) + ","
                + "\"update-version_type\":\"daily\",\"update-version_package\":\"" + context.getPackageName() + "\","
                + "\"update-version_download_url\":\"/app.apk\"}]}");
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertTrue(Host.await(() -> status() == UpdateState.UpdateStatus.finded, 5000));
        Host.idle(100);

        // The offer opens with its countdown; the user leaves it for a moment and comes back.
        ActivityController<ActivityUpdate> update = Robolectric.buildActivity(ActivityUpdate.class, nextStarted(ActivityUpdate.class)).setup();
        Host.idle(2000);
        update.pause();
        Host.idle(1000);
        update.resume();
        // Its countdown starts the download, which is handed to the installer,
        installerStarted(20000);
        // and no countdown is left over the screen
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void listWithoutNewerVersionOffersNothing() throws Exception {
        serveList(DeviceInfo.getVersionCode());
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertTrue(Host.await(() -> status() == UpdateState.UpdateStatus.noupdate, 5000));
        Host.idle(100);
        assertNull(nextStarted(ActivityUpdate.class));
    }

    /** Waits up to timeout ms for the installer to be started, and gives its intent. */
    private Intent installerStarted(long timeout) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(Host.await(() -> {
            Intent next;
            while ((next = shadowOf(context).getNextStartedActivity()) != null)
                if ("android.intent.action.INSTALL_PACKAGE".equals(next.getAction())) started[0] = next;
            return started[0] != null;
        }, timeout));
        return started[0];
    }
}

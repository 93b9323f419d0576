package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * System info (ActivitySettingsInfo, PARAM_MODE 100004), device settings (100008) and the about
 * screen (100009), as the settings menu opens them: they show this device's values, and five
 * quick presses on the version turn developer mode on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Before
    public void setUp() {
        // This device's ids and clock setting, which every request of the app sends as headers.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    private static ActivitySettingsInfo open(int mode) {
        return SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", mode));
    }

    @Test
    public void systemInfoShowsThisDevicesValues() throws Exception {
        served.put("/ip", "{\"query\":\"203.0.113.7\",\"country\":\"Testland\"}");
        SettingsStore.setString(context, "ip_api_url", served.url("/ip"));
        ActivitySettingsInfo activity = open(100004);
        Host.await(() -> SettingsSteps.description(activity, 10230).contains("203.0.113.7"), 10000);

        assertEquals(DeviceInfo.getAuthId(context), SettingsSteps.description(activity, 10228));
        assertEquals("a1b2c3d4e5f60708", SettingsSteps.description(activity, 10119));    // Android ID
        assertEquals(DeviceInfo.getLocalIp(), SettingsSteps.description(activity, 10229));
        assertEquals(DeviceInfo.getNetworkAdapterName(context), SettingsSteps.description(activity, 10233));
        assertTrue(SettingsSteps.description(activity, 10230), SettingsSteps.description(activity, 10230).startsWith("203.0.113.7"));
    }

    @Test
    public void deviceSettingsShowThisDevicesBuildAndFeatures() {
        FeatureInfo leanback = new FeatureInfo();
        leanback.name = "android.software.leanback";
        shadowOf(context.getPackageManager()).addSystemAvailableFeature(leanback);
        ActivitySettingsInfo activity = open(100008);

        SettingsSteps.click(activity, 10211);          // full build info
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).toString().contains(Build.MODEL));
        SettingsSteps.answer(null);                    // OK

        SettingsSteps.click(activity, 10213);          // system features
        boolean listed = false;
        for (androidx.leanback.widget.GuidedAction action : SettingsSteps.step(activity).getActions())
            listed |= leanback.name.contentEquals(action.getTitle());
        assertTrue(listed);
    }

    @Test
    public void freeMemoryShowsTheInternalDiskOnItsRow() {
        // No card in: the external storage folder is not there, so it reads 0 of 0 bytes.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(context.getFilesDir().getPath(), "no-card"));
        ActivitySettingsInfo activity = open(100008);
        SettingsSteps.click(activity, 10212);          // device memory
        SettingsSteps.click(activity, 1);              // free
        String internal = SettingsSteps.description(activity, 10119);
        assertTrue(internal, internal.endsWith(" / " + TextUtil.formatSize(context.getFilesDir().getTotalSpace())));
    }

    @Test
    public void deviceSettingsShowTheAc3DecoderThroughConnectionChanges() {
        MediaFormat ac3 = new MediaFormat();
        ac3.setString(MediaFormat.KEY_MIME, "audio/ac3");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("ac3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(ac3).build()).build());
        ActivitySettingsInfo activity = open(100008);
        assertEquals(context.getString(R.string.supported), SettingsSteps.description(activity, 10208));
        ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
        Host.idle(1000);
        assertEquals(context.getString(R.string.supported), SettingsSteps.description(activity, 10208));
    }

    @Test
    public void fivePressesOnTheVersionTurnDeveloperModeOn() {
        ActivitySettingsInfo activity = open(100009);
        assertEquals(DeviceInfo.getAppVersion(), SettingsSteps.description(activity, 10120));
        SettingsSteps.click(activity, 10120);
        for (int press = 0; press < 4; press++) Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(context.getString(R.string.mode_developer_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void buildInfoListsTheSettingsScreensRows() throws Exception {
        ActivitySettingsInfo activity = open(100009);
        SettingsSteps.click(activity, 10126);          // build info
        SettingsSteps.click(activity, 10146);          // everything
        BuildInfoFragment info = (BuildInfoFragment) SettingsSteps.step(activity);
        Host.await(() -> String.valueOf(info.descriptionStylist.descriptionContent.getText()).contains("Option change sources"), 10000);
        String shown = String.valueOf(info.descriptionStylist.descriptionContent.getText());
        assertTrue(shown, shown.contains("Option change sources"));
        assertTrue(shown.contains(context.getString(R.string.build_param_screen_menu).toUpperCase()));
    }
}

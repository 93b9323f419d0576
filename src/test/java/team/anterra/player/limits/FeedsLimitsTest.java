package team.anterra.player.limits;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.settings.AppConfig;
import app.settings.DeviceInfo;
import app.settings.FileStore;
import app.settings.LimitsLoader;
import app.settings.PlayerEngine;
import app.settings.SettingsStore;
import app.settings.VersionedLiveData;
import team.anterra.player.Host;

/**
 * LimitsWork loads the device limits the user set (as the limits source screen starts it); a
 * decoder or voice search that they turn off for this device is off, and a rule for another device
 * changes nothing here.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsLimitsTest {
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        String feed = "{\"block_technical\":{\"limit-source_version\":3,\"limit-source_period_update\":3600},"
                + "\"limit-source_devices\":["
                + "{\"limit-device_filters\":{\"limit-filter_sdk\":" + Build.VERSION.SDK_INT + "},"
                + "\"limit-device_rules\":{\"limit-rule_voicesearch_disable\":true,\"limit-rule_decoders_disable\":[\"EXO\"]}},"
                + "{\"limit-device_filters\":{\"limit-filter_model\":\"another model\"},"
                + "\"limit-device_rules\":{\"limit-rule_decoders_disable\":[\"AMP\",\"FFM\"]}}]}";
        served.put("/limits.json", feed);
        // This device has a speech recognizer.
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognize");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(recognizer,
                new IntentFilter("android.speech.action.RECOGNIZE_SPEECH"));
    }

    /** The decoders the player choice screens offer. */
    private static List<PlayerEngine> offered() {
        return Arrays.asList(PlayerEngine.getActiveListMediaPlayerId(AppConfig::isSupportedPlayer));
    }

    @Test
    public void limitsForThisDeviceTurnItsDecoderAndVoiceSearchOff() throws Exception {
        // At start the splash applies the limits loaded before, which turned FFmpeg off.
        FileStore.saveSource("limits_devices.json", "{\"block_technical\":{\"limit-source_version\":2},"
                + "\"limit-source_devices\":[{\"limit-device_filters\":{\"limit-filter_sdk\":" + Build.VERSION.SDK_INT + "},"
                + "\"limit-device_rules\":{\"limit-rule_decoders_disable\":[\"FFM\"]}}]}");
        LimitsLoader.loadLimits(context);
        assertFalse(offered().contains(PlayerEngine.ENGINE_FFMPEG));
        assertTrue(offered().contains(PlayerEngine.EXOPLAYER));
        assertTrue(DeviceInfo.hasVoiceSearch(context));

        String url = served.url("/limits.json");
        SettingsStore.setLimitsManualUrl(context, url);
        LimitsWork.start(url);
        assertTrue(Host.await(() -> VersionedLiveData.getInstance().isVoiceSearchDisabled(), 5000));

        assertFalse(offered().contains(PlayerEngine.EXOPLAYER));
        assertFalse(DeviceInfo.hasVoiceSearch(context));
        // The new limits replace those of the start; the other device's rule is not applied here.
        assertTrue(offered().contains(PlayerEngine.MEDIAPLAYER));
        assertTrue(offered().contains(PlayerEngine.ENGINE_FFMPEG));
    }
}

package team.anterra.player.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import app.settings.FileStore;
import app.settings.LimitsLoader;
import app.settings.PlayerEngine;
import app.settings.SettingsSteps;
import app.settings.SettingsStore;
import app.settings.VersionedLiveData;
import team.anterra.player.Host;
import team.anterra.player.account.FeedsAccountTest;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * The device limits feed's address, typed on its settings screen, is loaded by LimitsWork; a decoder
 * or voice search that they turn off for this device is no longer offered in the settings, and a
 * rule for another device changes nothing here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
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

    /**
     * The decoders the player settings offer (mode 100011, its default player row 10002), and
     * whether the base settings (mode 100000) have their voice search row (10003).
     */
    private List<String> offered() {
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 100011);
        SettingsSteps.click(settings, 10002);
        List<String> offered = new ArrayList<>();
        for (GuidedAction option : SettingsSteps.step(settings).getActions()) offered.add(String.valueOf(option.getTitle()));
        return offered;
    }

    private static boolean voiceSearchOffered() {
        return SettingsSteps.step(SettingsSteps.start(ActivitySettings.class, 100000)).findActionById(10003) != null;
    }

    private String name(PlayerEngine engine) {
        return engine.getFullNameMediaPlayer(context);
    }

    @Test
    public void limitsForThisDeviceTurnItsDecoderAndVoiceSearchOff() throws Exception {
        // At start the splash applies the limits loaded before, which turned FFmpeg off (the
        // splash's loadData, behind its licence check, calls the loader).
        FileStore.saveSource("limits_devices.json", "{\"block_technical\":{\"limit-source_version\":2},"
                + "\"limit-source_devices\":[{\"limit-device_filters\":{\"limit-filter_sdk\":" + Build.VERSION.SDK_INT + "},"
                + "\"limit-device_rules\":{\"limit-rule_decoders_disable\":[\"FFM\"]}}]}");
        LimitsLoader.loadLimits(context);
        List<String> offered = offered();
        assertFalse(offered.toString(), offered.contains(name(PlayerEngine.ENGINE_FFMPEG)));
        assertTrue(offered.toString(), offered.contains(name(PlayerEngine.EXOPLAYER)));
        assertTrue(voiceSearchOffered());

        // The service section (10295), its limits row (10300).
        FeedsAccountTest.typeFeedUrl(10295, 10300, served.url("/limits.json"));
        assertTrue(Host.await(() -> VersionedLiveData.getInstance().isVoiceSearchDisabled(), 5000));

        offered = offered();
        assertFalse(offered.toString(), offered.contains(name(PlayerEngine.EXOPLAYER)));
        assertFalse(voiceSearchOffered());
        // The new limits replace those of the start; the other device's rule is not applied here.
        assertTrue(offered.toString(), offered.contains(name(PlayerEngine.MEDIAPLAYER)));
        assertTrue(offered.toString(), offered.contains(name(PlayerEngine.ENGINE_FFMPEG)));
    }

    @Test
    public void addressTypedBeforeAVisitToTheEnableStepIsApplied() {
        String url = served.url("/limits.json");
        // The service section (10295), its limits row (10300), the URL row (3) typed.
        Activity sources = SettingsSteps.start(ActivitySettingsSources.class, 0);
        SettingsSteps.click(sources, 10295);
        SettingsSteps.click(sources, 10300);
        SettingsSteps.click(sources, 3);
        SettingsSteps.answer(url);
        SettingsSteps.decline();
        // The enable row (1), "on" (0) picked, back on the screen: Apply (10).
        SettingsSteps.click(sources, 1);
        SettingsSteps.click(sources, 0);
        SettingsSteps.click(sources, 10);
        assertEquals(url, SettingsStore.getLimitsManualUrl(context));
    }
}

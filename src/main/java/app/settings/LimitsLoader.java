/*
 * Reads a JSON limits document, either from the stored source file or from the bundled raw
 * resource, and hands it to applyLimitsJson. applyLimitsJson parses per-device filters and rules
 * and writes the accepted ones into the shared VersionedLiveData singleton. loadLimits is the main
 * path. It reads the stored file only when limits are enabled or a manual url is configured, and
 * falls back to the raw resource when that step was skipped or read nothing. A raw copy is saved
 * as "rawlimits_devices.json" only when no file of that name exists, so an earlier copy is never
 * overwritten.
 */
package app.settings;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.anterra.player.limits.LimitsWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LimitsLoader {
    public static @NonNull
    String loadDevicesFile(Context context) {
        // Unlike loadLimits, this ignores the enable flags and the manual-url settings. Rules are
        // applied under the app's own version code.
        String limitsDevices = FileStore.loadSource("limits_devices.json");
        if (!TextUtils.isEmpty(limitsDevices)) {
            applyLimitsJson(DeviceInfo.getVersionCode(), limitsDevices);
        }
        return limitsDevices;
    }

    public static @NonNull
    String loadFromRaw(Context context) {
        String rawLimits = "";

        if (AppConfig.isRawLimitsEnabled()) {
            rawLimits = AndroidUtils.readRawResource(context, R.raw.limits);

            if (!TextUtils.isEmpty(rawLimits)) {
                applyLimitsJson(DeviceInfo.getVersionCode(), rawLimits);
            }
            if (!TextUtils.isEmpty(rawLimits)) {
                // Saving only when the file is absent keeps the first saved raw copy, even if the
                // bundled resource later changes.
                if (!FileStore.sourceExists("rawlimits_devices.json")) {
                    FileStore.saveSource("rawlimits_devices.json", rawLimits);
                }
            }
        }
        return rawLimits;
    }

    public static @NonNull
    String loadLimits(Context context) {

        String limits;

        boolean isLimitsSupported = AppConfig.isLimitsSupported();
        // A manual setup needs three things together: limits support in the config, the manual
        // switch on, and a non-empty manual url. It lets the stored file be read even when limits
        // are disabled in the config.
        boolean useLocal = isLimitsSupported && SettingsStore.isLimitsManualEnable(context)
                && !SettingsStore.getLimitsManualUrl(context).isEmpty();

        boolean isLimitsLoaded = false;
        if (!AppConfig.isLimitsEnabled() && !useLocal) {
            limits = "";
        } else {
            limits = FileStore.loadSource("limits_devices.json");
            if (!TextUtils.isEmpty(limits)) {
                applyLimitsJson(DeviceInfo.getVersionCode(), limits);
                // The flag is set as soon as the stored text is non-empty, whether or not any
                // device entry in it was actually accepted.
                isLimitsLoaded = true;
            }
        }

        // fall back to the limits bundled in the raw resources
        if (!isLimitsLoaded && AppConfig.isRawLimitsEnabled()) {
            // This is also reached when the stored-file step was skipped. So with raw limits
            // enabled, the bundled limits apply even when limits are otherwise disabled.
            limits = AndroidUtils.readRawResource(context, R.raw.limits);

            if (!TextUtils.isEmpty(limits)) {
                applyLimitsJson(DeviceInfo.getVersionCode(), limits);
            }
            if (!TextUtils.isEmpty(limits)) {
                if (!FileStore.sourceExists("rawlimits_devices.json")) {
                    FileStore.saveSource("rawlimits_devices.json", limits);
                }
            }
        }

        return limits;
    }

    public static @NonNull
    String readLimits(Context context) {
        return loadLimits(context);
    }

    public static @NonNull
    String load(Context context) {
        return loadLimits(context);
    }

    /**
     * Applies the limits json for the given device code, as text; null takes the same code as the
     * loads at start, so limits loaded later in a session replace theirs. Returns the period until
     * the next check.
     */
    public static long load(String deviceCode, String jsonString) {
        // deviceCode must be decimal text; anything else makes Integer.valueOf throw
        // NumberFormatException, which is not caught here.
        return applyLimitsJson(deviceCode == null ? DeviceInfo.getVersionCode() : Integer.valueOf(deviceCode), jsonString);
    }

    /**
     * Returns the update period: LimitsWork.VALUE_DEFAULT_MILLIS unless the document sets
     * "limit-source_period_update", whose value is returned as is.
     */
    public static long applyLimitsJson(Integer deviceCode, String jsonString) {
        VersionedLiveData liveData = VersionedLiveData.getInstance();
        int limitsVersion = -1;
        if (liveData.getValue() != null) {
            limitsVersion = liveData.getValue().index;
        }

        long time = LimitsWork.VALUE_DEFAULT_MILLIS;

        try {
            JSONObject object = new JSONObject(jsonString);

            // "block_technical" is required: if it is missing, getJSONObject throws JSONException,
            // nothing is applied, and the default period is returned.
            JSONObject technicalInfo = object.getJSONObject("block_technical");
            if (technicalInfo.has("limit-source_period_update")) {
                time = technicalInfo.getLong("limit-source_period_update");
            }
            if (deviceCode == null) {
                // Only a null code, which direct callers may pass, takes the document's own
                // version as the code.
                deviceCode = technicalInfo.getInt("limit-source_version");
            }
            JSONArray devicesArray = object.getJSONArray("limit-source_devices");

            for (int i = 0; i < devicesArray.length(); i++) {
                JSONObject device = (JSONObject) devicesArray.get(i);
                // Device entries lacking either filters or rules are skipped silently, as are
                // filters that do not parse or fail isValid.
                if (device.has("limit-device_filters") && device.has("limit-device_rules")) {
                    JSONObject deviceFilter = device.getJSONObject("limit-device_filters");
                    DeviceFilter filters = DeviceFilter.fromJson(deviceFilter);
                    if (filters != null && filters.isValid()) {
                        // Only entries that the live data reports as newer for this code and
                        // filter are parsed. An entry with neither voice nor decoder rules changes
                        // nothing.
                        if (liveData.isNewer(deviceCode, filters)) {
                            JSONObject deviceRules = device.getJSONObject("limit-device_rules");
                            VoiceSearchRule limitVoice = VoiceSearchRule.parse(deviceRules);
                            DecoderRules limitDecoder = DecoderRules.parse(deviceRules);
                            if (limitVoice != null || limitDecoder != null) {
                                LimitsRules rules = new LimitsRules();
                                rules.setVoiceSearchRule(limitVoice);
                                rules.setDecoderRules(limitDecoder);
                                liveData.update(deviceCode, filters, rules);
                            }

                        }
                    }
                }

            }

        } catch (JSONException e) {
            // A JSONException partway through the device array keeps the updates already made for
            // earlier devices, and any period read before it.
            e.printStackTrace();
        }
        return time;
    }

}

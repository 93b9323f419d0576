/*
 * Collects device, build, network and app facts for settings screens, request headers and crash
 * reports, and carries device actions such as locale change, restart, file opening, APK install
 * and hiding system bars. Lookups read Build fields, system services or network interfaces, and
 * many turn a failure into false, "", "unknow" or null rather than throwing. getInfoList builds
 * the main key-value rows, and toMap turns them into the maps behind getHeaderMap, getHeaders and
 * getSentryUser. Identity comes from MAC addresses tried wired, then Wi-Fi, then Bluetooth,
 * falling back to the Android ID. Every member is static, and the one field is a constant name
 * array.
 */
package app.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import io.sentry.protocol.User;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySplash;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class DeviceInfo {
    /**
     * Wired interface names that getEthernetMac tries in this order. It returns the first hardware
     * address that formats to a non-empty string, so reordering the array changes which MAC is
     * reported as the LAN address.
     */
    public static final String[] LAN_INTERFACES = {"eth0", "usbnet0"};

    /**
     * Asks for the Wi-Fi network by type, not for the active network, so the result describes the
     * Wi-Fi link alone. A null context or a missing connectivity service gives false before any
     * lookup.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm;
        if (context == null || context.getSystemService("connectivity") == null) {
            return false;
        }
        cm = (ConnectivityManager) context.getSystemService("connectivity");
        if (cm == null) {
            return false;
        }
        // Devices without Wi-Fi hardware have no info for this network type
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

   /**
    * Maps the running API level to a release name by a fixed table. Levels 19 and 20 both give
    * "4.4", and any level outside 17 to 28 gives "?". For example, API 26 gives "8.0" and API 30
    * gives "?".
    */
   public static String getAndroidVersionName() {
        switch (android.os.Build.VERSION.SDK_INT) {
            case 17: return "4.2";
            case 18: return "4.3";
            case 19: return "4.4";
            case 20: return "4.4";
            case 21: return "5.0";
            case 22: return "5.1";
            case 23: return "6.0";
            case 24: return "7.0";
            case 25: return "7.1";
            case 26: return "8.0";
            case 27: return "8.1";
            case 28: return "9.0";
            default: return "?";
        }
    }

    /**
     * A null context, a missing package manager or any exception from the feature query all give
     * false, so false cannot tell "no GPS" apart from "could not ask".
     */
    public static boolean hasGpsFeature(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return false;
        }
        try {
            return context.getPackageManager().hasSystemFeature("android.hardware.location.gps");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * A null context, a missing power service or an exception all give false, which callers read
     * as "screen off".
     */
    public static boolean isScreenOn(Context context) {
        if (context == null || context.getSystemService("power") == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService("power");
        if (pm != null) {
            try {
                // From API 21 the interactive state is used; older releases only have isScreenOn
                // for the same question.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? pm.isInteractive() : pm.isScreenOn();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the system resources, so no context is needed. A display reporting 1920 by 1080 pixels
     * gives "1920x1080", width first.
     */
    public static String getScreenSize() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        // Raw dots per inch from the context's display metrics; getDensityName maps the same value
        // to a bucket name.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Only exact bucket values get a name. For example, 320 gives "XHDPI", 240 falls through every
     * test and reaches "HDPI" at the end, and 480 or any other value gives "unknow".
     */
    public static String getDensityName(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == 120) {
            return "LDPI";
        }
        if (densityDpi == 160) {
            return "MDPI";
        }
        if (densityDpi == 213) {
            return "TVDPI";
        }
        if (densityDpi == 320) {
            return "XHDPI";
        }
        if (densityDpi != 240) {
            return "unknow";
        }
        return "HDPI";
    }

    /**
     * Returns the language part of the configuration locale, such as "en" for an English locale.
     * If the context, its resources or the configuration is null, UiDefaults.DEFAULT_LANGUAGE is
     * returned instead.
     */
    public static String getLanguage(Context context) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return UiDefaults.DEFAULT_LANGUAGE;
        }
        Configuration config = context.getResources().getConfiguration();
        return config.locale.getLanguage();
    }

    public static boolean hasVoiceSearch(Context context) {
        // The device limits in force may turn voice search off for this device.
        if (VersionedLiveData.getInstance().isVoiceSearchDisabled()) return false;
        // Starts false, so a missing package manager, a failed query or an empty result all leave
        // the answer false.
        boolean hasVoiceSearch = false;
        try {
            Intent i = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            // Any activity that handles speech recognition is enough,
            // and errors count as no voice search.
            List<ResolveInfo> listResolveInfo = context.getPackageManager().queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);
            if (listResolveInfo != null && listResolveInfo.size() > 0) {
                hasVoiceSearch = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasVoiceSearch;
    }

   /**
    * Needs an active network that reports connected. getActiveNetworkInfo is queried again on each
    * use, so the inner null check guards against the state changing between calls; an exception
    * gives false.
    */
   public static boolean isNetworkConnected(Context context) {
		if (context == null) {
            return false;
        }
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null) {
			return false;
		}
		try {
			if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

    public static String getAppVersion() {
       // Fixed version text. The same text is built into getApkName, so both have to change
       // together.
       return "2.8.209_(DAILY)";
     }


    public static int getVersionCode() {
    // Fixed version code reported in the Version-Code row of getInfoList.
    return 208209;
    }

    public static boolean isDebugMode() {
    // Always false in this class.
    return false;
    }
    
    public static boolean isBetaBuild() {
    // Always false in this class.
    return false;
    }

    public static ArrayList<Pair<String, String>> getAllInfo(Context context) {
        // Both groups of rows, so this is the full 32-row list from getInfoList.
        return getInfoList(context, true, true);
    }

    public static String getApkName() {
        // Joins the brand, the product and the version text from getAppVersion with "." and "_",
        // then adds ".apk".
        return "SampleTV" + "." + "Home.ATVCenter" + "_" + "2.8.209_(DAILY)" + ".apk";
    }

    public static void setAppLocale(Activity activity, String language) {
        // The Locale is built first and replaced when the language is empty, so an empty string
        // keeps the current default locale while the configuration update below still runs.
        Locale defaultLocale = new Locale(language);
        if (language.isEmpty()) {
            defaultLocale = Locale.getDefault();
        }
        // Changes the process-wide default locale as well as this activity's resources, so later
        // formatting in any part of the app uses it.
        Locale.setDefault(defaultLocale);
        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(defaultLocale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Rows for the device info screen. Titles that the user reads come from string resources and
     * are localised, while the raw Build rows use fixed English keys. MACs pass through formatMac,
     * so a missing address shows as an empty value.
     */
    public static ArrayList<Pair<String, String>> getDeviceInfoList(Context context) {
        ArrayList list = new ArrayList();
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_androidtv_title), getTvVariantInfo(context)));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_sdk_title), String.valueOf(Build.VERSION.SDK_INT)));
        list.add(Pair.create("SERIAL", Build.SERIAL));
        list.add(Pair.create("MANUFACTURER", Build.MANUFACTURER));
        list.add(Pair.create("MODEL", Build.MODEL));
        list.add(Pair.create("PRODUCT", Build.PRODUCT));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_build_title), Build.DISPLAY));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_macethernet_title), formatMac(getEthernetMac())));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_macwifi_title), formatMac(getWifiMacAddress(context))));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_macbluetooth_title), formatMac(getBluetoothMac())));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_density_title), getDensityName(context)));
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_screensize_title), getScreenSize()));
        // The display scale factor equals densityDpi divided by 160, so a 320 dpi screen shows
        // "2.0".
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_xfactor_title), Float.toString(context.getResources().getDisplayMetrics().density)));
        // getYesNoLabels is indexed with 0 for yes and 1 for no, so the label array must keep that
        // order.
        list.add(Pair.create(context.getResources().getString(R.string.setting_info_enabledac3_title), UiDefaults.getYesNoLabels()[isAc3Supported() ? 0 : 1]));
        return list;
    }

    /**
     * The first line is the touchscreen answer in the user's language. Each system feature with a
     * name then follows on its own line. Feature entries with a null name only carry an OpenGL ES
     * version and are skipped.
     */
    public static String getTouchscreenInfo(Context context) {
        FeatureInfo[] infos = context.getPackageManager().getSystemAvailableFeatures();
        StringBuilder result = new StringBuilder();
        result.append("Has touchscreen");
        result.append(": ");
        result.append(context.getString(hasTouchscreen(context) ? R.string.yes : R.string.no));
        result.append("\n");
        for (FeatureInfo feature : infos) {
            if (feature.name != null) {
                result.append(feature.name);
                result.append("\n");
            }
        }
        return result.toString();
    }

    public static boolean isTelevisionMode(Context context) {
        // 4 is the television UI mode type
        if (((UiModeManager) context.getSystemService("uimode")).getCurrentModeType() == 4) {
            return true;
        }
        return false;
    }

    public static boolean isAndroidTv(Context context) {
        boolean hasLeanback;
        // Below API 23, or when isAmazon reports true, this returns false without asking the
        // package manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isAmazon()) {
            return false;
        }
        if (context != null) {
            // Uses the application context's package manager, so the Activity passed in is not
            // retained or used further.
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager != null) {
                try {
                    hasLeanback = packageManager.hasSystemFeature("android.software.leanback");
                    // Either the leanback feature or the live TV feature is enough to count the
                    // device as Android TV.
                    if (hasLeanback || packageManager.hasSystemFeature("android.software.live_tv")) {
                        return true;
                    }
                    // Reached only when neither feature was found, so this always returns false.
                    return hasLeanback;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public static String getTvVariantInfo(Context context) {
        String televisionMode;
        // Builds text such as "Yes / Google variant:No". The first word comes from isAndroidTv,
        // and the word after the colon comes from isTelevisionMode, with no space between them.
        StringBuilder info = new StringBuilder().append(isAndroidTv(context) ? "Yes" : "No").append(" / Google variant:");
        if (isTelevisionMode(context)) {
            televisionMode = "Yes";
        } else {
            televisionMode = "No";
        }
        return info.append(televisionMode).toString();
    }

    public static String getBuildInfoText() {
        // Passes ": " and a newline as the two separators that TextUtil.joinPairs uses for the
        // build rows.
        return formatBuildInfo(": ", "\n");
    }

    /**
     * Returns free and total bytes of the external storage root as a Pair, free first. Any
     * exception gives null, so callers must check for null before unboxing.
     */
    public static Pair getExternalStorageSpace() {
        try {
            File file = Environment.getExternalStorageDirectory();
            return Pair.create(file.getFreeSpace(), file.getTotalSpace());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills an ActivityManager.MemoryInfo and returns available and total RAM in bytes, available
     * first. A missing service throws inside the try, so the result is null and callers must check
     * for it.
     */
    public static Pair getMemoryInfo(Context context) {
        try {
            ActivityManager mi = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            mi.getMemoryInfo(outInfo);
            long free = outInfo.availMem;
            long total = outInfo.totalMem;
            return Pair.create(Long.valueOf(free), Long.valueOf(total));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Runtime.exec with a single String splits it on whitespace, so the command cannot contain
     * quoted arguments. waitFor blocks the calling thread until the process exits, and the finally
     * block destroys the process on every path.
     */
    public static boolean canRunCommand(String command) {
        Process process = null;
        try {
            // True only when the command exits with status 0. The output is never read.
            process = Runtime.getRuntime().exec(command);
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean checkMaster() {
        // Reads the static currentProfile field of ProfileSettingsFragment at call time, so the
        // answer follows whatever that field holds then.
        return ProfileSettingsFragment.currentProfile.equals("master");
    }

    public static boolean isRooted() {
        // Runs which from a fixed path to look for su. which exits with 0 when it finds the
        // binary, so this is true only then. A missing which binary makes exec throw, and the
        // result is false. It starts a process on every call, and both getStatusList and
        // getInfoList call it.
        return canRunCommand("/system/xbin/which su");
    }

    /**
     * Reads the global auto_time setting, where "1" means yes. Any other value gives "no". A
     * missing app context gives "unknow", and a null setting throws inside the try, which also
     * gives "unknow".
     */
    public static String isAutoTime() {
        if (ApplicationBase.getAppContext() == null) {
            return "unknow";
        }
        try {
            String time = Settings.Global.getString(ApplicationBase.getAppContext().getContentResolver(), "auto_time");
            if (time.equals("1")) {
                return "yes";
            }
            return "no";
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
    }

    /**
     * Same scheme as isAutoTime for auto_time_zone, except that a null setting is tested
     * explicitly and gives "unknow" without going through the catch.
     */
    public static String isAutoTimeZone() {
        if (ApplicationBase.getAppContext() == null || ApplicationBase.getAppContext().getContentResolver() == null) {
            return "unknow";
        }
        try {
            String timeZone = Settings.Global.getString(ApplicationBase.getAppContext().getContentResolver(), "auto_time_zone");
            if (timeZone == null) {
                return "unknow";
            }
            if (timeZone.equals("1")) {
                return "yes";
            }
            return "no";
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
    }

    /**
     * Builds the status rows in a fixed order. Each boolean becomes "yes" or "no", or "on" or
     * "off" for the HDMI and screen rows. This call runs a codec scan through isAc3Supported and
     * starts a process through isRooted, so it is not cheap.
     */
    public static ArrayList<Pair<String, String>> getStatusList(Context context) {
        String value;
        ArrayList<Pair<String, String>> statuses = new ArrayList();
        String key = "SoftSound-Enabled";
        if (SettingsStore.isSoftSoundEnabled(context)) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        key = "AC3-Support";
        if (isAc3Supported()) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        key = "Hdmi-State";
        if (SettingsStore.isHdmiOn(context)) {
            value = "on";
        } else {
            value = "off";
        }
        statuses.add(Pair.create(key, value));
        key = "Screen-State";
        if (SettingsStore.isScreenActive(context)) {
            value = "on";
        } else {
            value = "off";
        }
        statuses.add(Pair.create(key, value));
        key = "Debug-Message";
        if (SettingsStore.isDebugMessageEnabled(context)) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        key = "Logging-Player";
        if (SettingsStore.isPlayerLoggingEnabled(context)) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        statuses.add(Pair.create("Player", SettingsStore.getMediaPlayer(context).getFullNameMediaPlayer(context)));
        // Shows the configured list of disabled players as it is, or "off" when that list is empty
        // or null.
        statuses.add(Pair.create("Players-Disable", !TextUtils.isEmpty(AppConfig.getPlayersDisabled()) ? AppConfig.getPlayersDisabled() : "off"));
        key = "VoiceSearch-Disable";
        if (AppConfig.getVoiceSearchDisabled()) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        key = "Rooted";
        if (isRooted()) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        statuses.add(Pair.create("Auto-Time", isAutoTime()));
        statuses.add(Pair.create("Auto-TimeZone", isAutoTimeZone()));
        key = "GPS-Support";
        if (hasGpsFeature(context)) {
            value = "yes";
        } else {
            value = "no";
        }
        statuses.add(Pair.create(key, value));
        return statuses;
    }

    public static String formatBuildInfo(String delim, String rowDelim) {
        // Joins getBuildInfoList with the given separators; getBuildInfoText uses this with ": "
        // and a newline.
        return TextUtil.joinPairs(getBuildInfoList(), delim, rowDelim);
    }

    /**
     * Build rows in a fixed order. The deprecated CPU_ABI and CPU_ABI2 fields are still read.
     */
    public static ArrayList<Pair<String, String>> getBuildInfoList() {
        ArrayList<Pair<String, String>> list = new ArrayList();
        list.add(Pair.create("BOARD", Build.BOARD));
        list.add(Pair.create("BOOTLOADER", Build.BOOTLOADER));
        list.add(Pair.create("BRAND", Build.BRAND));
        list.add(Pair.create("CPU_ABI", Build.CPU_ABI));
        list.add(Pair.create("CPU_ABI2", Build.CPU_ABI2));
        list.add(Pair.create("DEVICE", Build.DEVICE));
        list.add(Pair.create("DISPLAY", Build.DISPLAY));
        list.add(Pair.create("FINGERPRINT", Build.FINGERPRINT));
        list.add(Pair.create("HARDWARE", Build.HARDWARE));
        list.add(Pair.create("HOST", Build.HOST));
        list.add(Pair.create("ID", Build.ID));
        list.add(Pair.create("MANUFACTURER", Build.MANUFACTURER));
        list.add(Pair.create("MODEL", Build.MODEL));
        list.add(Pair.create("PRODUCT", Build.PRODUCT));
        list.add(Pair.create("RADIO*", Build.RADIO));
        list.add(Pair.create("SERIAL", Build.SERIAL));
        // The three supported-ABI arrays exist only from API 21, so the rows are added only when
        // the build is Lollipop or later.
        if (AndroidUtils.isLollipopOrLater()) {
            list.add(Pair.create("SUPPORTED_32_BIT_ABIS", TextUtil.joinWithSeparator(",", Build.SUPPORTED_32_BIT_ABIS)));
            list.add(Pair.create("SUPPORTED_64_BIT_ABIS", TextUtil.joinWithSeparator(",", Build.SUPPORTED_64_BIT_ABIS)));
            list.add(Pair.create("SUPPORTED_ABIS", TextUtil.joinWithSeparator(",", Build.SUPPORTED_ABIS)));
        }
        list.add(Pair.create("TAGS", Build.TAGS));
        // If reading Build.TIME throws, the empty catch leaves the TIME row out, and the list goes
        // on with TYPE.
        try {
            list.add(Pair.create("TIME", String.valueOf(Build.TIME)));
        } catch (Exception e) {
        }
        list.add(Pair.create("TYPE", Build.TYPE));
        list.add(Pair.create("USER", Build.USER));
        return list;
    }

    public static String getNetworkInfoText(Context context) {
        // Renders the rows from getDeviceInfoList as text: TV variant, SDK, serial, MACs, display
        // figures and AC3 support. It uses ": " and a newline as separators.
        return TextUtil.joinPairs(getDeviceInfoList(context), ": ", "\n");
    }

    public static Pair getInternalStorageSpace(Context context) {
        try {
            // Measures the partition that holds the app's private files directory and returns free
            // and total bytes, free first. Any exception gives null.
            File file = new File(context.getFilesDir().getAbsoluteFile().toString());
            return Pair.create(file.getFreeSpace(), file.getTotalSpace());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Two independent flags choose the rows. The app rows come in three blocks and the identity
     * and network rows in two, interleaved in a fixed order, which gives 23 app rows and 9 auth
     * rows. With both flags false the list is empty. All 32 keys differ, so toMap keeps every row,
     * although the serial appears twice, as Serial-Id and Device-Serial.
     */
    public static ArrayList<Pair<String, String>> getInfoList(Context context, boolean withAppInfo, boolean withAuthInfo) {
        ArrayList<Pair<String, String>> list = new ArrayList();
        if (withAppInfo) {
            list.add(Pair.create("Brand", "SampleTV"));
            list.add(Pair.create("AppMode", "STB"));
            list.add(Pair.create("Product", "Home.ATVCenter"));
            list.add(Pair.create("Type-Version", "daily".toUpperCase()));
        }
        if (withAuthInfo) {
            list.add(Pair.create("Auth-Id", getAuthId(context)));
            list.add(Pair.create("Android-Id", getAndroidId(context)));
            list.add(Pair.create("Serial-Id", Build.SERIAL));
            list.add(Pair.create("Mac-Ethernet", formatMac(getEthernetMac())));
            list.add(Pair.create("Mac-Wifi", formatMac(getWifiMacAddress(context))));
            list.add(Pair.create("Mac-Bluetooth", formatMac(getBluetoothMac())));
        }
        if (withAppInfo) {
            list.add(Pair.create("Version", getAppVersion()));
            list.add(Pair.create("Version-Code", "" + getVersionCode()));
            list.add(Pair.create("Web-Browser-User-Agent", SettingsStore.getWebBrowserUserAgent(context)));
            list.add(Pair.create("Player-User-Agent", SettingsStore.getPlayerUserAgent(context)));
            list.add(Pair.create("Device-Api", Build.VERSION.SDK_INT + ""));
            list.add(Pair.create("Device-Serial", Build.SERIAL));
            list.add(Pair.create("Device-Manufacturer", Build.MANUFACTURER));
            list.add(Pair.create("Device-Model", Build.MODEL));
            list.add(Pair.create("Device-Product", Build.PRODUCT));
            list.add(Pair.create("Device-Id", Build.ID));
            list.add(Pair.create("Firmware-Version", Build.DISPLAY));
        }
        if (withAuthInfo) {
            list.add(Pair.create("Local-IP", getLocalIp()));
            list.add(Pair.create("NetAdapter", getNetworkAdapterName(context)));
            // The language here comes from LocaleUtils, not from this class's getLanguage.
            list.add(Pair.create("Language", LocaleUtils.getLanguage(context)));
        }
        if (withAppInfo) {
            list.add(Pair.create("Brand-Id", "SampleTV"));
            list.add(Pair.create("User-Agent", "Home.ATVCenter"));
            list.add(Pair.create("AndroidTV", isAndroidTv(context) ? "yes" : "no"));
            list.add(Pair.create("Launcher", isLauncherDefault(context) ? "yes" : "no"));
            list.add(Pair.create("Rooted", isRooted() ? "yes" : "no"));
            list.add(Pair.create("GPS-Support", hasGpsFeature(context) ? "yes" : "no"));
            list.add(Pair.create("Auto-Time", isAutoTime()));
            list.add(Pair.create("Auto-TimeZone", isAutoTimeZone()));
        }
        return list;
    }

    /**
     * Uses the first non-empty address in the order Ethernet, Wi-Fi, Bluetooth. For example, with
     * no wired MAC and a Wi-Fi MAC of "aa-bb-cc-dd-ee-ff", the result is "AA:BB:CC:DD:EE:FF". When
     * all three are empty, the Android ID is returned as it is, without passing through formatMac.
     */
    public static String getAuthId(Context context) {
        String id = getEthernetMac();
        if (TextUtils.isEmpty(id)) {
            id = getWifiMacAddress(context);
            if (TextUtils.isEmpty(id)) {
                id = getBluetoothMac();
                if (TextUtils.isEmpty(id)) {
                    return getAndroidId(context);
                }
            }
        }
        return formatMac(id);
    }

    /**
     * Returns "" for a null context or resolver and on any exception. The secure setting itself
     * may still return null, and TextUtils.isEmpty and toMap both treat that the same as empty.
     */
    public static String getAndroidId(Context context) {
        if (context == null || context.getContentResolver() == null) {
            return "";
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Finds the interface by a case-insensitive name match and prints each byte as two uppercase
     * hex digits followed by a colon. The last colon is then removed. For example, the bytes 0x0A
     * and 0xFF give "0A:FF", because %X formats a negative byte as unsigned. An interface with no
     * hardware address, no match, or any error gives "".
     */
    public static String getMacForInterface(String iface) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.getName().equalsIgnoreCase(iface)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    int length = mac.length;
                    for (int i = 0; i < length; i++) {
                        buf.append(String.format("%02X:", new Object[]{Byte.valueOf(mac[i])}));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tries each name in LAN_INTERFACES. When an interface has a null or empty hardware address,
     * formatMacBytes returns null, which counts as empty, so the loop moves on to the next name.
     */
    public static String getEthernetMac() {
        try {
            for (String iface : LAN_INTERFACES) {
                String mac = formatMacBytes(NetworkInterface.getByName(iface).getHardwareAddress());
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Describes the active network when it is connected or connecting. Mobile and mobile DUN both
     * give "Mobile". Any type not in the switch gives "Type " followed by its numeric code. No
     * usable network gives "No connect", and an exception gives "unknow".
     */
    public static String getNetworkAdapterName(Context context){
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                switch (connectivityManager.getActiveNetworkInfo().getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        return "Mobile";
                    case ConnectivityManager.TYPE_WIFI:
                        return "Wi-Fi";
                    case ConnectivityManager.TYPE_WIMAX:
                        return "WiMax";
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return "Bluetooth";
                    case ConnectivityManager.TYPE_ETHERNET:
                        return "Ethernet";
                    case ConnectivityManager.TYPE_VPN:
                        return "VPN";
                    default:
                        return "Type " + connectivityManager.getActiveNetworkInfo().getType();
                }
            }
            return "No connect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknow";
        }
    }

    /**
     * Below API 23 the address comes from WifiManager's connection info. From API 23 the wlan0
     * interface is read directly through getMacForInterface. A missing service or any exception
     * gives "".
     */
    public static String getWifiMacAddress(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
            }
            return getMacForInterface("wlan0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * From API 23 this reads the bluetooth_address secure setting through the application context,
     * and the value may be null. Older releases ask the default adapter. A device without
     * Bluetooth has no adapter, and that case, like any exception, gives "".
     */
    public static String getBluetoothMac() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.Secure.getString(ApplicationBase.getAppContext().getContentResolver(), "bluetooth_address");
            }
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            if (bt != null) {
                return bt.getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same colon-separated uppercase format as getMacForInterface, built by hand. Masking with 255
     * makes each byte unsigned, and a single hex digit gets a leading 0, so byte 5 gives "05" and
     * byte -16 gives "F0".
     */
    public static String formatMacBytes(byte[] bytes) {
        String allStr = "";
        String sTemp;
        try {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                sTemp = Integer.toHexString(bytes[i] & 255).toUpperCase();
                if (sTemp.length() < 2) {
                    sb.append(0);
                }
                sb.append(sTemp);
                sb.append(":");
            }
            // Cuts the trailing colon. An empty array makes this substring end at -1 and throw,
            // and a null array throws on its length; in both cases the catch sets the result to
            // null.
            allStr = sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            allStr = null;
        }
        return allStr;
    }

    /**
     * Normalises a MAC by turning dashes into colons and uppercasing, so "aa-bb-cc" becomes
     * "AA:BB:CC". Null becomes "", which gives table rows an empty value instead of the text
     * "null".
     */
    public static String formatMac(String mac) {
        if (mac == null) {
            return "";
        }
        return mac.replace("-", ":").toUpperCase();
    }

    /**
     * Returns the first IPv4 address that is not loopback, in the order the interfaces and their
     * addresses are enumerated. If there is none, it returns "". On an exception it returns the
     * exception's text, which then appears in the Local-IP row.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return ((Inet4Address) inetAddress).getHostAddress();
                    }
                }
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.toString();
        }
    }

    /**
     * Reads eth0 only, using the same formatting as formatMacBytes. A failure is logged through
     * AndroidUtils.logException and leaves the result as "".
     */
    public static String getLanMac() {
        String macSerial = "";
        try {
            byte[] mac = NetworkInterface.getByName("eth0").getHardwareAddress();
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < mac.length; i++) {
                String sTemp = Integer.toHexString(mac[i] & 255).toUpperCase();
                if (sTemp.length() < 2) {
                    sb.append(0);
                }
                sb.append(sTemp);
                sb.append(":");
            }
            macSerial = sb.substring(0, sb.length() - 1);
        } catch (Exception ex) {
            AndroidUtils.logException("getLanMAC2", ex);
        }
        return macSerial;
    }

    /**
     * Builds diagnostic text with one line per interface: the display name, then the MAC as
     * dash-separated hex, or "Interface has no MAC". A failure on one interface is swallowed so
     * the loop goes on to the next.
     */
    public static String getAllInterfacesInfo(Context context) {
        StringBuilder info = new StringBuilder();
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                try {
                    info.append(networkInterface.getDisplayName()).append(": ");
                    if (networkInterface.getHardwareAddress() != null) {
                        byte[] macAddress = networkInterface.getHardwareAddress();
                        for (int i = 0; i < macAddress.length; i++) {
                            // The dash is added only while i is below the last index, so six bytes
                            // give five dashes and no trailing separator.
                            info.append(String.format("%02X%s", new Object[]{Byte.valueOf(macAddress[i]), i < macAddress.length - 1 ? "-" : ""}));
                        }
                    } else {
                        info.append("Interface has no MAC");
                    }
                    info.append("\n");
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logException("getNetworkInterfaces", ex);
        }
        // The trailer puts the eth0-only reading next to the values used for headers. None of
        // these values pass through formatMac, so their case and separators are shown as each
        // lookup returns them.
        info.append("\n").append("Old method for LAN: " + getLanMac()).append("\n\n").append("In headers: ").append("\nMac LAN: " + getEthernetMac()).append("\nMac WiFi: " + getWifiMacAddress(context)).append("\nMac Bluetooth: " + getBluetoothMac());
        return info.toString();
    }

    public static boolean isAc3Supported() {
        // True when any decoder lists the AC3 MIME type. The codec list is scanned again on every
        // call.
        return findCodecForMime("audio/ac3") != null;
    }

    /**
     * Skips encoders and compares MIME types without regard to case. It returns the first matching
     * decoder in MediaCodecList order, or null when none matches.
     */
    public static MediaCodecInfo findCodecForMime(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * How loaded images are put on screen on this device: as they are, without effects.
     */
    public static BitmapTransform getDisplayer(Context context) {
        return new BitmapPassThrough();
    }

    public static boolean isSettingsInstalled(Context context) {
        // Asks PackageUtils whether the stock settings package is installed.
        return PackageUtils.isPackageInstalled(context, "com.android.settings");
    }

    public static boolean hasTvSettings(Context context) {
        // Same check for the TV settings package.
        return PackageUtils.isPackageInstalled(context, "com.android.tv.settings");
    }

    public static boolean isInstalledOnExternalStorage(Context context) {
        // A null context or package name gives false. Otherwise this checks the app's own package
        // through isPackageOnExternalStorage.
        if (context == null || context.getPackageName() == null) {
            return false;
        }
        try {
            return isPackageOnExternalStorage(context, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when this app is installed on external storage (ApplicationInfo.FLAG_EXTERNAL_STORAGE).
     */
    public static boolean isOnExternalStorage(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * Looks up the package's ApplicationInfo and tests the external-storage flag. An unknown
     * package throws NameNotFoundException, which is logged, and the result is false, the same as
     * for a null context.
     */
    public static boolean isPackageOnExternalStorage(Context context, String packageName) {
        if (context != null) {
            try {
                if (context.getPackageManager() != null) {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                    if (applicationInfo != null) {
                        return (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    public static Map<String, String> getHeaderMap(Context context) {
        // Builds the full header map with all 32 rows from getInfoList. Empty values are sent as
        // "none".
        return toMap(context, true, true);
    }

    public static boolean isLauncherDefault(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // Only the chosen home app counts. When no default is
            // set, the resolved entry is the system chooser, so the result is false.
            ResolveInfo result = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (result != null) {
                return context.getPackageName().equalsIgnoreCase(result.activityInfo.packageName);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when any home activity that resolves belongs to this app, whether or not it is the
     * chosen default; isLauncherDefault checks the default instead. Unlike that method, a null
     * context or a query failure throws here.
     */
    public static boolean isDefaultLauncher(Context context) {
        boolean result;
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        result = false;
        for (ResolveInfo resolveInfo : activities) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName != null && packageName.equalsIgnoreCase(context.getPackageName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isMaster() {
       return checkMaster();
    }

    public static boolean isMobileDevice(Context context) {
       // True for any device that isAmazon does not match and that isAndroidTv does not detect as
       // TV.
       return !isAmazon() && !isAndroidTv(context);
    }

    public static boolean isAmazon() {
       try {
		  // Compares the manufacturer with one fixed name, ignoring case; an exception gives
		  // false.
		  return Build.MANUFACTURER.equalsIgnoreCase("amazon");
	   } catch (Exception e) {
		  e.printStackTrace();
		  return false;
	   }
     }

    public static void restartApp(Activity activity) {
        // Relaunches at the splash activity.
        Intent mStartActivity = new Intent(activity, ActivitySplash.class);
        // Each restart reuses request code 777777 and replaces any earlier pending restart instead
        // of stacking them.
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, 777777, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService("alarm");
        // The alarm has to be queued before System.exit; the process dies on the next line, and
        // only the pending intent held by AlarmManager brings the app back. RTC means it
        // fires at wall-clock "now" but does not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
        // The process ends here, so this method never returns to its caller.
        System.exit(0);
    }

    /**
     * Files ending in ".apk" go to installApk, and the check is case-sensitive. Other files open
     * with a VIEW intent that carries no MIME type. From API 24 the URI comes from a FileProvider
     * with the authority package name plus ".provider", and that provider must cover the file's
     * path. If no viewer is found or the path is rejected, a toast is shown.
     */
    public static void openFile(Context context, File file) {
        Intent i;
        if (file.getAbsolutePath().endsWith(".apk")) {
            installApk(context, file);
            return;
        }
        try {
            i = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setData(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            } else {
                i.setData(Uri.fromFile(file));
            }
            // Of the two flags, the first allows starting from a non-Activity context, the second
            // lets the viewer read the content URI.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        } catch (Exception e) {
            ToastUtils.showToast(context, "No Application found to open this type of file.");
        }
    }

    public static void installApk(Context context, File file) {
        Intent i;
        if (context != null) {
            // The unknown-sources setting is stored as allowed before the installer starts, even
            // if starting it then fails.
            SettingsStore.setUnknownSourcesAllowed(context, true);
            // Unlike openFile, this method catches nothing, so a missing installer or a path the
            // FileProvider rejects throws to the caller. A null context does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                i = new Intent("android.intent.action.INSTALL_PACKAGE");
                i.setDataAndType(apkURI, "application/vnd.android.package-archive");
                // Read access to the content URI must be set before NEW_TASK is
                // added, because setFlags would overwrite earlier flags.
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return;
            }
            // Below API 24 a file URI is used with a plain NEW_TASK flag, and the extra marks the
            // install as not coming from an unknown source.
            i = new Intent("android.intent.action.INSTALL_PACKAGE");
            i.setData(Uri.fromFile(file));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            context.startActivity(i);
        }
    }

    // Back, gamepad B and Escape keys
    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static final boolean hasTouchscreen(Context context) {
        // The same feature check that getTouchscreenInfo reports on its first line.
        return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
    }

    public static final boolean hasWebView(Context context) {
        // Reports whether the platform declares the WebView software feature.
        return context.getPackageManager().hasSystemFeature("android.software.webview");
    }

    public static int getScreenWidth() {
        // Width from the system display metrics, the same source that getScreenSize uses.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        // Height from the same system display metrics.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void hideSystemUi(Activity activity) {
        // Does nothing unless the immersive setting is on, and setSystemUiVisibility replaces any
        // UI flags set earlier on the decor view.
        if (SettingsStore.isImmersiveMode(activity)) {
            // Without an immersive flag, the bars come back
            // on the next user interaction.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static User getSentryUser(Context context) {
        // Fills the crash-report user with the stored debug email and username, and uses the
        // Android ID as the id.
        User info = new User();
        info.setEmail(SettingsStore.getDebugEmail(context));
        info.setUsername(SettingsStore.getUsername(context));
        info.setId(getAndroidId(context));
        // Only the 9 auth rows go into the extra data: IDs, MACs, local IP, adapter and language.
        // Their keys are never empty, so the map is set whenever toMap returns.
        Map<String, String> map = toMap(context, false, true);
        try {
            if (!map.isEmpty()) {
                info.setData(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Fills an anonymous HashMap subclass in its instance initializer. Null pairs and empty keys
     * are dropped, empty or null values become "none", and a repeated key would keep the later
     * value. Row order from getInfoList is not kept.
     */
    public static Map<String, String> toMap(Context context, boolean withAppInfo, boolean withAuthInfo) {
        final ArrayList<Pair<String, String>> pairs = getInfoList(context, withAppInfo, withAuthInfo);
        return new HashMap<String, String>() {
            {
                for (Pair<String, String> pair : pairs) {
                    if (pair != null && !TextUtils.isEmpty(pair.first)) {
                        String value = pair.second;
                        if (TextUtils.isEmpty(value)) {
                            value = "none";
                        }
                        put(pair.first, value);
                    }
                }
            }
        };
    }

    /**
     * True while the screen is on (the device is awake).
     */
    public static boolean getPowerState(Context context) {
        return isScreenOn(context);
    }

    public static boolean isDeviceActive(Context context) {
        // Same check as isScreenOn and getPowerState.
        return isScreenOn(context);
    }

    public static boolean isTvMode() {
        // Uses the application context from ApplicationBase, so callers do not need a context of
        // their own.
        return isTelevisionMode(ApplicationBase.getAppContext());
    }

    public static boolean isTvBox(Context context) {
        // Same check as isAndroidTv.
        return isAndroidTv(context);
    }

    /**
     * The keys a media session takes: play, pause, stop, next, previous, rewind, fast forward,
     * record, mute and the headset hook.
     */
    public static boolean isMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_RECORD:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return true;
            default:
                return false;
        }
    }

    /**
     * The system bars come back when another window takes focus; they are hidden again here.
     */
    public static void onWindowFocus(Activity activity) {
        hideSystemUi(activity);
    }

    /**
     * The confirmation on leaving the app is asked when the build has the exit action.
     */
    public static boolean isExitCheckEnabled(Context context) {
        return AppConfig.isExitAppEnabled();
    }

    /**
     * Leaving is not offered while an APK install started by the app is in progress.
     */
    public static boolean isExitBlocked(Context context) {
        return SettingsStore.isInstallApk(context);
    }

    public static String getDeviceId(Context context) {
        // Same value as getAndroidId, so it is "" on failure.
        return getAndroidId(context);
    }

    public static Map<String, String> getHeaders(Context context, boolean withAppInfo, boolean withAuthInfo) {
        // Same as toMap, with the caller choosing the groups.
        return toMap(context, withAppInfo, withAuthInfo);
    }

    public static ArrayList<Pair<String, String>> getTagPairs(Context context, boolean withAppInfo, boolean withAuthInfo) {
        // The raw getInfoList rows. Unlike toMap, this keeps their order and leaves empty values
        // as they are.
        return getInfoList(context, withAppInfo, withAuthInfo);
    }

    public static String getDensity(Context context) {
        // Same bucket name as getDensityName.
        return getDensityName(context);
    }

    /**
     * Drops the cached time zone and locale, so the device settings are read again.
     */
    public static void updateDeviceInfo(Context context) {
        ApplicationBase.resetState();
    }
}

/*
 * Helpers around the package manager for a launcher-style settings screen. They list launchable
 * apps sorted by label, load labels, icons and banners through layered fallbacks, launch apps or
 * settings screens with fallbacks, and open URLs in a browser, the in-app webview or an app store.
 * They also check this app's own signing certificate. Most methods catch exceptions, print the
 * stack trace and return a default such as null, false, "" or "unknown" instead of throwing.
 * Update URLs and AppCenter ids are chosen from the suffix of the package name.
 */
package app.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.RequiresApi;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.webview.ActivityWebview;
import team.halvatv.android.stb.home.atvcenter.daily.R;

@SuppressWarnings("ALL")
public class PackageUtils {


    /**
     * Orders packages by their loaded labels using String.compareTo, which is case-sensitive, so
     * "Zoo" sorts before "apple". A null argument, or a label lookup that throws, makes the pair
     * compare as equal (0).
     */
    public static class LabelComparator implements Comparator<PackageInfo> {

        public Context context;

        public LabelComparator(Context c) {
            context = c;
        }

        @Override
        public int compare(PackageInfo lhs, PackageInfo rhs) {

            if (lhs != null && rhs != null) {
                try {
                    String lhLabel = lhs.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    String rhLabel = rhs.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    return lhLabel.compareTo(rhLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return 0;
        }
    }


    /**
     * Returns "" when the label cannot be loaded, for example when applicationInfo is null.
     */
    public static String getAppLabel(Context c, PackageInfo packageInfo) {
        try {
            return packageInfo.applicationInfo.loadLabel(c.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static Drawable getAppIcon(Context c, PackageInfo packageInfo) {
        try {
            return packageInfo.applicationInfo.loadIcon(c.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Fallback order on API 20+: the app's banner, then an activity banner found through the
     * leanback or launch intent, then the app logo. After that, on any API level, it tries a
     * drawable bundled in this app and named after the package. An exception ends the chain and
     * returns whatever was found before it, usually null.
     */
    public static Drawable getAppBanner(Context c, PackageInfo packageInfo) {
        Drawable result = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

                result = packageInfo.applicationInfo.loadBanner(c.getPackageManager());
                if (result == null) {
                    result = getAppBannerForPackage(c, packageInfo.packageName);
                }
                if (result == null) {
                    result = packageInfo.applicationInfo.loadLogo(c.getPackageManager());
                }

            }

            if (result == null) {
                result = getDrawableForPackageName(c, packageInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Only the first signature is checked. Its SHA-1 in uppercase hex is compared with a fixed
     * uppercase constant; toHex produces uppercase, so the letter case matches.
     */
    public static boolean isSignedByRelease(Context c) {
        try {
            PackageInfo sig = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = sig.signatures;
            if (signatures != null && signatures.length > 0) {
                return "9F53DEA45FE54EFB439224DB33A89365D1CB5200".equals(sha1Hex(signatures[0].toByteArray()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the literal string "null" when there are no signatures or the lookup fails. Returns
     * "" when sha1Hex cannot obtain a digest.
     */
    public static String getSignatureHash(Context c) {
        try {
            PackageInfo sig = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = sig.signatures;
            if (signatures != null && signatures.length > 0) {
                return sha1Hex(signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "null";
    }


    public static String sha1Hex(byte[] input) {
        MessageDigest mDigest;

        try {
            // Asks for SHA1 from the "BC" provider specifically. If that provider or algorithm is
            // missing, the method returns "", which never equals the constant in
            // isSignedByRelease.
            mDigest = MessageDigest.getInstance("SHA1", "BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            mDigest = null;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            mDigest = null;
        }
        if (mDigest != null) {
            mDigest.update(input);
            return toHex(mDigest.digest());
        } else {
            return "";
        }
    }


    /**
     * Writes two uppercase hex characters per byte. Masking with 0xFF removes sign extension: byte
     * -1 becomes 255, giving "FF", and byte 10 gives "0A". Without the mask, -1 >>> 4 would be a
     * huge index and throw.
     */
    public static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[b >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[b & 0x0F];
        }
        return new String(chars);
    }


    // Reads the signatures field back through reflection; any failure counts as signatures present.
    public static boolean hasSignatures() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.launcher";

        // The field has just been set to an empty array, so reading it back should give length 0
        // and a false result. Any other length means the reflective read returned something other
        // than what was stored.
        packageInfo.signatures = new Signature[0];
        try {
            Field f = PackageInfo.class.getField("signatures");
            Object[] sigs = (Object[]) f.get(packageInfo);
            return sigs.length != 0;
        } catch (Exception x) {
            return true;
        }
    }



    // True when the class loader of the context exposes the marker resource.
    public static boolean hasMarkerResource(Context c) {
        // Uses the class loader of the concrete context class. Only whether a stream comes back
        // matters; its contents are never read.
        InputStream is = c.getClass().getClassLoader().getResourceAsStream("\u091a");
        return (is != null);
    }


    /**
     * The first certificate is the release one and the signatures read back through reflection
     * are not altered.
     */
    public static boolean isSignatureValid(Context c) {
        return isSignedByRelease(c) && !hasSignatures();
    }


    /**
     * Licensed only with a valid release signature and without the marker resource. Without
     * signatures, as in a local build, the result is false.
     */
    public static boolean isLicensed(Context c) {
        return isSignatureValid(c) && !hasMarkerResource(c);
    }


    /**
     * Names the first failed licence check together with the signature hash, or "" when the app
     * is licensed.
     */
    public static String getLicenseProblem(Context c) {
        // The hash is computed first so every message can include it, even when it is "null" or
        // "".
        String hash = getSignatureHash(c);
        if (!isSignedByRelease(c)) {
            return "License: signature is not the release one (" + hash + ")";
        } else if (hasSignatures()) {
            return "License: signatures altered (" + hash + ")";
        } else if (hasMarkerResource(c)) {
            return "License: marker resource found (" + hash + ")";
        }
        return "";
    }


    /**
     * True for a debuggable build of this application.
     */
    public static boolean isDebugBuild() {
        // Reads the flags from ApplicationBase's application context rather than from a passed
        // context, so ApplicationBase must already be initialised.
        return (ApplicationBase.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    /**
     * Returns "unknown" when the package is not installed. Other exceptions are not caught.
     */
    public static String getAppLabelForPackage(Context c, String packageName) {
        String result;
        try {
            PackageManager packageManager = c.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            result = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "unknown";
        }
        return result;
    }


    /**
     * Sorts the whole list before filtering, so the result stays in label order. A null context
     * gives an empty list, and if sorting fails the package manager's order is kept.
     */
    public static ArrayList<PackageInfo> getLaunchableApps(Context c) {
        ArrayList<PackageInfo> result = new ArrayList<>();

        if (c != null && c.getPackageManager() != null) {
            List<PackageInfo> infos = null;
            try {
                infos = c.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (infos != null) {
                try {
                    Comparator<PackageInfo> comparator = new LabelComparator(c);
                    Collections.sort(infos, comparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (PackageInfo info : infos) {
                    if (isLaunchable(c, info)) {
                        try {
                            // Leaves the package "com.example.launcher" out of the list. An entry
                            // whose applicationInfo is null throws here, and that entry is
                            // skipped.
                            if (!info.applicationInfo.packageName.equalsIgnoreCase("com.example.launcher")) {
                                result.add(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * True when either a normal launcher intent or, on API 21+, a leanback launcher intent exists;
     * |= keeps an earlier true. If the leanback lookup throws, the result from the normal intent
     * still stands.
     */
    public static boolean isLaunchable(Context c, PackageInfo info) {
        boolean result = false;
        if (c != null && c.getPackageManager() != null) {
            try {
                Intent intent = c.getPackageManager().getLaunchIntentForPackage(info.packageName);
                result = (intent != null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intentTV = c.getPackageManager().getLeanbackLaunchIntentForPackage(info.packageName);
                    result |= (intentTV != null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Checks run in this order: FLAG_IS_GAME, the Play Games APP_ID metadata key, a boolean
     * "isGame" metadata entry, then a declared gamepad feature. The first gamepad entry decides
     * the result: it returns true only when that entry's flags are above zero, so an optional
     * gamepad gives false.
     */
    public static boolean isGame(Context c, String packageName) {
        try {

            ApplicationInfo applicationInfo = c.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME) > 0) {
                return true;
            } else {
                if (applicationInfo.metaData != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData.containsKey("com.google.android.gms.games.APP_ID")) {
                        return true;
                    } else if (metaData.getBoolean("isGame")) {
                        return true;
                    }
                }
                PackageInfo packageInfo = c.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                FeatureInfo[] featureInfos = packageInfo.reqFeatures;
                if (featureInfos != null) {
                    for (FeatureInfo featureInfo : featureInfos) {
                        if (featureInfo.name != null) {
                            if (featureInfo.name.equals(PackageManager.FEATURE_GAMEPAD)) {
                                return (featureInfo.flags > 0);
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Short-circuits to false before API 21, so getLeanbackLaunchIntentForPackage is never called
     * on older devices.
     */
    public static boolean hasLeanbackLauncher(Context c, String packageName) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && c.getPackageManager().getLeanbackLaunchIntentForPackage(packageName) != null);
    }


    public static boolean isPackageInstalled(Context c, String packageName) {
        if (c != null && c.getPackageManager() != null) {
            return isPackageInstalled(c.getPackageManager(), packageName);
        }
        return false;
    }


    /**
     * Any exception, not only NameNotFoundException, counts as not installed.
     */
    public static boolean isPackageInstalled(PackageManager manager, String packageName) {
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * On API 21+ it returns true whenever no exception escapes, even when it falls back to
     * launchApp, whose result is ignored. Before API 21 the result comes from launchApp.
     */
    public static boolean launchLeanbackApp(Context c, String packageName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Intent launchIntent = c.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    c.startActivity(launchIntent);
                } else {
                    launchApp(c, packageName);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return launchApp(c, packageName);
        }

    }


    /**
     * When the package has no launch intent, a toast is shown but the method still returns true.
     * It returns false only when an exception is thrown, and that path shows the toast as well.
     */
    public static boolean launchApp(Context c, String packageName) {

        try {
            PackageManager manager = c.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                c.startActivity(intent);
            } else {
                ToastUtils.showToast(c, R.string.toast_cant_run_app);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(c, R.string.toast_cant_run_app);
        }

        return false;

    }


    /**
     * Uses the intent's explicit component; an intent with no component throws inside the try, and
     * the method returns null. A resource id of 0 means the attribute is not declared, so the
     * banner is preferred and the logo is the fallback.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    public static Drawable getActivityBanner(Context c, Intent intent) {
        if (intent != null) {
            try {
                ComponentName cn = intent.getComponent();
                Resources res = c.getPackageManager().getResourcesForApplication(cn.getPackageName());
                ActivityInfo info = c.getPackageManager().getActivityInfo(cn, PackageManager.GET_ACTIVITIES);
                if (info.banner != 0) {
                    return res.getDrawable(info.banner);
                } else if (info.logo != 0) {
                    return res.getDrawable(info.logo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    public static boolean openOwnAppSettings(Context c) {
        return openAppSettings(c, c.getPackageName());
    }


    /**
     * The package: URI selects which app's details screen opens. It returns false only when
     * startActivity throws.
     */
    public static boolean openAppSettings(Context c, String packageName) {

        try {
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.setData(Uri.parse("package:" + packageName));
            c.startActivity(settingsIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean openSystemSettings(Context c) {

        try {
            Intent i = new Intent("android.settings.SETTINGS");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Returns true only when the TV network activity was started. In every other case it opens the
     * general settings and returns false, even if that screen opened.
     */
    public static boolean openNetworkSettings(Context c) {
        try {
            if (AppConfig.isAndroidTvSettingsEnabled() && DeviceInfo.isAndroidTv(c)) {
                ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.connectivity.NetworkActivity");
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.setComponent(cn);
                c.startActivity(i);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        openSystemSettings(c);
        return false;
    }


    /**
     * Opens the TV settings main screen. If starting it throws, it falls back to
     * openSystemSettings.
     */
    public static void openTvSettings(Context c) {

        try {
            ComponentName cn = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(cn);

            c.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            openSystemSettings(c);
        }
    }


    /**
     * Looks up a drawable in this app's own resources, named after the package with dots replaced
     * by underscores; for example, "com.foo.bar" becomes "com_foo_bar". An id of 0 means no such
     * drawable, and the method returns null.
     */
    public static Drawable getDrawableForPackageName(Context c, String packageName) {
        try {
            int id = c.getResources().getIdentifier(packageName.replace(".", "_"), "drawable", c.getPackageName());
            if (id > 0) {
                return c.getResources().getDrawable(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static boolean openWebUrl(Context c, String url, String title, String mimeType) {
        return openWebUrl(c, url, title, mimeType, false);
    }


    /**
     * NetworkChecker.check runs first on every call. The URL then takes one of three routes: an
     * external browser (marking a restart as pending first), a toast when there is no WebView, or
     * the in-app webview. Returns true once the URL has been handed off.
     */
    public static boolean openWebUrl(Context c, String url, String title, String mimeType, boolean fullscreen) {
        NetworkChecker.check();
        if (SettingsStore.useExternalBrowser(c)) {
            try {
                ApplicationBase.setRestartPending(true);
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(c, R.string.toast_app_open_url);
                return false;
            }
        } else if (!DeviceInfo.hasWebView(c)) {
            ToastUtils.showToast(c, R.string.toast_webview_missing);
            return false;
        } else {
            ActivityWebview.start(c, title, mimeType, url, fullscreen);
        }
        return true;
    }


    /**
     * Sends the URL through openWebUrl when neither of the two listed store packages is installed.
     * Otherwise it fires a plain ACTION_VIEW intent and falls back to openWebUrl if no activity
     * can handle it. ApplicationBase.getAppName() is passed in the mimeType position.
     */
    public static void openUrlOrFallback(Context c, String url, String title) {
        try {
            if (!isPackageInstalled(c, "cm.aptoidetv.pt") && !isPackageInstalled(c, "cm.aptoide.pt")) {
                openWebUrl(c, url, title, ApplicationBase.getAppName());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            openWebUrl(c, url, title, ApplicationBase.getAppName());
        }
    }


    public static void openStore(Context c, String packageName, String title) {
        if (DeviceInfo.isAmazon()) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageName));
            c.startActivity(intent2);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openWebUrl(c, "http://play.google.com/store/apps/details?id=" + packageName, title, ApplicationBase.getAppName());
            }
        }

    }


    /**
     * Tries the leanback launch intent first, then the normal launch intent. A null intent makes
     * getActivityBanner return null, so the next option is tried.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getAppBannerForPackage(Context c, String packageName) {
        try {
            PackageManager pm = c.getPackageManager();
            Intent leanbackIntent = pm.getLeanbackLaunchIntentForPackage(packageName);
            Drawable d = getActivityBanner(c, leanbackIntent);
            if (d != null) {
                return d;
            }
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            return getActivityBanner(c, launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The first matching suffix wins, for example "a.b.daily" gives the daily base URL. A package
     * name with none of the listed suffixes gives "".
     */
    public static String getUrlForSuffix(String packageName) {
        String url = "";
        if (packageName.endsWith(".debug")) {
            url = AppConfig.getUpdateBaseUrlDebug();
        } else if (packageName.endsWith(".dev")) {
            url = AppConfig.getUpdateBaseUrlDevelopment();
        } else if (packageName.endsWith(".release")) {
            url = AppConfig.getUpdateBaseUrlRelease();
        } else if (packageName.endsWith(".stable")) {
            url = AppConfig.getUpdateBaseUrlStable();
        } else if (packageName.endsWith(".test")) {
            url = AppConfig.getUpdateBaseUrlTest();
        } else if (packageName.endsWith(".daily")) {
            url = AppConfig.getUpdateBaseUrlDaily();
        } else if (packageName.endsWith(".early")) {
            url = AppConfig.getUpdateBaseUrlEarly();
        }
        return url;
    }


    /**
     * Selects the AppCenter id by the package name's suffix, like getUrlForSuffix. Any other
     * suffix gives "".
     */
    public static String getPackageKey(String packageName) {
        String key = "";
        if (packageName.endsWith(".debug")) {
            key = AppConfig.getAppCenterDebugId();
        } else if (packageName.endsWith(".dev")) {
            key = AppConfig.getAppCenterDevId();
        } else if (packageName.endsWith(".stable")) {
            key = AppConfig.getAppCenterStableId();
        } else if (packageName.endsWith(".daily")) {
            key = AppConfig.getAppCenterDailyId();
        } else if (packageName.endsWith(".early")) {
            key = AppConfig.getAppCenterEarlyId();
        }
        return key;
    }

    public static boolean openUrl(Context c, String url, String title, String mimeType, boolean fullscreen) {
        return openWebUrl(c, url, title, mimeType, fullscreen);
    }

    /**
     * Opens the app's settings screen (its main mode).
     */
    public static void openSettings(Activity activity) {
        ActivitySettings.start(activity, 100000);
    }
}

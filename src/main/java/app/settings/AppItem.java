/*
 * Holds one installed package as an APP content item: its PackageInfo, package name, cached label
 * and a per-package master-device flag read from SettingsStore. The PackageInfo constructor fills
 * the name, flag and label right away when ApplicationBase has a context, while the no-arg
 * constructor leaves them to the setters. Getters prefer the stored strings, then fall back to the
 * PackageInfo, then to an empty string, and the alias methods all route to those getters.
 */
package app.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;

public class AppItem extends ContentItem implements Serializable {

    public String appName;

    public String packageName;

    public PackageInfo packageInfo;

    /**
     * Stays true when no application context was available to read the stored setting.
     */
    public boolean masterDevice = true;

    public int order;

    public String label;

    /**
     * When the app was opened, as "yyyy-MM-dd HH:mm:ss"; the app log writes it as From, and flags,
     * the time the app was left, as To.
     */
    public String from;

    public String flags;

    public AppItem(PackageInfo packageInfo) {

        super(ItemType.APP);

        this.packageInfo = packageInfo;

        packageName = packageInfo.packageName;

        // Without a context appName stays null, and getAppName later derives the label from
        // packageInfo on demand.
        if (ApplicationBase.getContext() != null) {

            SettingsStore.isShowChannelEntry(ApplicationBase.getContext(), "root_device_" + packageName);
            // The setting key is "master_device_" plus the package name, e.g.
            // "master_device_com.example.tv".
            masterDevice = SettingsStore.isShowChannelEntry(ApplicationBase.getContext(), "master_device_" + packageName);
            appName = PackageUtils.getAppLabel(ApplicationBase.getContext(), packageInfo);
        }
    }

    public AppItem() {

        super(ItemType.APP);
    }

    public void setPackageName(String packageName) {

        this.packageName = packageName;
    }

    public void setAppName(String appName) {

        this.appName = appName;
    }

    public String getAppName(Context context) {

        // A stored name wins, so a name given to setAppName overrides the package label.
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        if (packageInfo != null) {
            return PackageUtils.getAppLabel(context, packageInfo);
        }

        return "";
    }

    public String getPackageName() {

        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        if (packageInfo != null) {
            return packageInfo.packageName;
        }

        return "";
    }

    /**
     * Re-reads the stored flag on each call and caches it, so the last value is returned only when
     * no context is available.
     */
    public boolean isMasterDevice() {

        if (ApplicationBase.getContext() != null) {
            masterDevice = SettingsStore.isShowChannelEntry(ApplicationBase.getContext(), "master_device_" + packageName);
        }

        return masterDevice;
    }

    /**
     * A system app can be hidden from the rows but not uninstalled.
     */
    public boolean isHideable() {
        // Both null checks are needed because the no-arg constructor leaves packageInfo null;
        // FLAG_SYSTEM is tested as a bit in the flags mask.
        return packageInfo != null && packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public PackageInfo getPackageInfo() {

        return packageInfo;
    }

    public PackageInfo getInfo() {
        return getPackageInfo();
    }

    /**
     * Access restrictions and sort indexes are keyed by the package name.
     */
    public String getKey() {
        return getPackageName();
    }

    public String getMrl() {
        return getPackageName();
    }

    public String getAppLabel(Context context) {
        return getAppName(context);
    }

    public String getName(Context context) {
        return getAppName(context);
    }

    public String getMessage(Context context) {
        return getAppName(context);
    }
}

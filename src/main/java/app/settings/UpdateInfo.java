/*
 * Holds one app update entry parsed from JSON keys prefixed update-version_ and checks whether it
 * has enough fields to be used. fromJson looks up text fields using the value from
 * DeviceInfo.getLanguage, fills defaults when keys are missing, and passes the download URL
 * through AppConfig.decodeUrl.
 */
package app.settings;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {
    public boolean isHome;
    public String description;
    /**
     * versionCode, downloadUrl and type start null and are the three fields isValid requires.
     */
    public Integer versionCode = null;
    public String versionName = null;
    public String downloadUrl = null;
    public String packageName;
    public String type = null;
    public boolean enabled = true;

    public static UpdateInfo fromJson(Context con,JSONObject json) {
        UpdateInfo info = new UpdateInfo();
        String deviceId = DeviceInfo.getLanguage(con);
        // Any exception stops parsing at that point and the partly filled object is still
        // returned, so callers should check isValid.
        try {
            JsonUtils.getString(json, "update-version_date", deviceId, null);
            info.versionName = JsonUtils.getString(json, "update-version_name", deviceId, null);
            info.description = JsonUtils.getString(json, "update-version_description", deviceId, null);
            info.packageName = JsonUtils.getString(json, "update-version_package", deviceId, null);
            info.versionCode = JsonUtils.getInt(json, "update-version_code",0);
            info.type = JsonUtils.getString(json, "update-version_type", deviceId, null);
            info.downloadUrl = JsonUtils.getString(json, "update-version_download_url", deviceId, null);
            info.isHome = JsonUtils.getBoolean(json, "update-version_ishome", false);
            // enabled defaults to true both here and in the field, so a missing key leaves the
            // entry enabled.
            info.enabled = JsonUtils.getBoolean(json, "update-version_enabled", true);
            // The download URL is stored after passing through AppConfig.decodeUrl.
            info.downloadUrl = AppConfig.decodeUrl(info.downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public boolean isValid() {
        return versionCode != null &&
                downloadUrl != null &&
                type != null;
    }
}

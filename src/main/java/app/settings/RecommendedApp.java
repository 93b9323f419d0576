/*
 * Builds recommended-app cards from JSON objects whose keys carry an "app-card_" prefix, and acts
 * on a card when the user opens it. parse reads the text fields using the device language and
 * seeds a stored visibility setting for the package. It then picks a SourceType from the raw
 * download URL, decodes the image and download URLs, and collects the valid child items.
 * openSource later branches on that SourceType to track a download or to open a store page or URL,
 * so the choice made while parsing decides what opening a card does.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class RecommendedApp implements Serializable {

    public String title;
    public String packageName;
    public String activityName;
    public String version;
    public String bannerUrl;
    public String faviconUrl;
    public String iconUrl;
    public String downloadUrl;
    public String date;
    /**
     * Set only by parse, from the download URL as it appears in the JSON before decoding;
     * openSource chooses its action from this value.
     */
    public SourceType sourceType;
    public int order;
    public String badge;
    /**
     * visibleCustom is read from the app-card_visible_root key and visibleMaster from
     * app-card_visible_master; both default to true when the key is absent.
     */
    public boolean visibleMaster;
    public boolean visibleCustom;
    public boolean selected;
    /**
     * The card came from a source the user added rather than from the operator's list; its sort
     * index is kept under the custom key.
     */
    public boolean custom;
    /**
     * Null unless the JSON has a non-empty app-card_items array. It holds only the items that are
     * non-null and pass isValid, so it can be an empty list when every entry is rejected.
     */
    public ArrayList<CardItem> items;

    /**
     * Never returns null. If an exception is thrown, such as a JSONException from a malformed
     * item, it is printed and the card is returned as far as it was filled. Fields not yet reached
     * stay null, false or 0. Each string lookup is given the language returned by DeviceInfo.
     */
    public static RecommendedApp parse(Context context, JSONObject jObj) {
        RecommendedApp card = new RecommendedApp();
        String lng = DeviceInfo.getLanguage(context);
        try {

            card.title = JsonUtils.getString(jObj, "app-card_title", lng, null);
            String description = JsonUtils.getString(jObj, "app-card_content_description", lng, null);
            card.packageName = JsonUtils.getString(jObj, "app-card_package_name", lng, null);
            card.activityName = JsonUtils.getString(jObj, "app-card_activity_name", lng, null);
            card.version = JsonUtils.getString(jObj, "app-card_version", lng, null);
            card.date = JsonUtils.getString(jObj, "app-card_date", lng, null);
            card.bannerUrl = JsonUtils.getString(jObj, "app-card_banner_url", lng, null);
            card.faviconUrl = JsonUtils.getString(jObj, "app-card_favicon_url", lng, null);
            card.iconUrl = JsonUtils.getString(jObj, "app-card_icon_url", lng, null);
            card.downloadUrl = JsonUtils.getString(jObj, "app-card_download_url", lng, null);
            card.badge = JsonUtils.getString(jObj, "app-card_badge", lng, null);
            card.visibleCustom = JsonUtils.getBoolean(jObj, "app-card_visible_root", true);
            card.visibleMaster = JsonUtils.getBoolean(jObj, "app-card_visible_master", true);

            // The parsed root visibility is written only when no setting exists yet for this
            // package, so a value stored earlier is kept on later parses.
            if (!SettingsStore.hasVisibilitySetting(context, card.packageName)) {
                SettingsStore.setVisibilitySetting(context, card.packageName, card.visibleCustom);
            }

            card.order = JsonUtils.getInt(jObj, "app-card_order", 0);

            if (!TextUtils.isEmpty(card.downloadUrl) && (card.downloadUrl.contains("play.google.com/store/apps/details?id=") || card.downloadUrl.contains("market://details?id="))) {
                card.sourceType = SourceType.recomendedGooglePlay;
            } else if (!TextUtils.isEmpty(card.downloadUrl) && (card.downloadUrl.contains(".aptoide.com/download"))) {
                card.sourceType = SourceType.recomendedAptoid;
            } else {
                card.sourceType = SourceType.recomendedDownload;
            }
            // Decoding runs after classification, so decodeUrl never affects which sourceType was
            // chosen.
            card.bannerUrl = AppConfig.decodeUrl(card.bannerUrl);
            card.faviconUrl = AppConfig.decodeUrl(card.faviconUrl);
            card.iconUrl = AppConfig.decodeUrl(card.iconUrl);
            card.downloadUrl = AppConfig.decodeUrl(card.downloadUrl);

            if (jObj.has("app-card_items")) {
                JSONArray jsonArray = jObj.getJSONArray("app-card_items");
                if (jsonArray != null && jsonArray.length() > 0) {
                    card.items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CardItem item = CardItem.fromJson(context, jsonArray.getJSONObject(i));
                        if (item != null && item.isValid()) {
                            card.items.add(item);
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    public static RecommendedApp fromJson(Context context, JSONObject jObj) {
        return parse(context, jObj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecommendedApp) {
            RecommendedApp o = (RecommendedApp) obj;
            return isEqualString(title, o.title)
                    && isEqualString(packageName, o.packageName)
                    && isEqualString(bannerUrl, o.bannerUrl)
                    && isEqualString(downloadUrl, o.downloadUrl);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Returns an empty string when version is empty, even if a date is set. With version "1.2" and
     * a date d, it yields the version label, ": ", a space and "1.2", so two spaces follow the
     * colon. It then adds " ", the from label, " " and d.
     */
    public String getVersionText(Context context) {
        StringBuilder stringWriter = new StringBuilder();
        if (!TextUtils.isEmpty(version)) {
            stringWriter.append(context.getString(R.string.version));
            stringWriter.append(": ");
            stringWriter.append(" ");
            stringWriter.append(version);
            if (!TextUtils.isEmpty(date)) {
                stringWriter.append(" ");
                stringWriter.append(context.getString(R.string.from));
                stringWriter.append(" ");
                stringWriter.append(date);
            }
        }
        return stringWriter.toString();
    }

    /**
     * Acts only in three cases: the download type with a non-empty URL, the Google Play type with
     * a package name, and the Aptoide type with a URL or a package name. Any other combination
     * returns without doing anything. The download branch only records the URL with
     * DownloadTracker and opens nothing here.
     */
    public void openSource(final Context context) {
        Log.d("AppRecomended", "mDownloadUrl=" + downloadUrl
                + " mPackageName=" + packageName
                + " mTypeAppSource=" + sourceType);
        if (this.sourceType == SourceType.recomendedDownload && !TextUtils.isEmpty(downloadUrl)) {
            // A URL that is already tracked is left as it is. Otherwise existing tracking is
            // cleared before this URL and package are tracked.
            if (!DownloadTracker.isTracked(downloadUrl)) {
                DownloadTracker.clearTracking();
                DownloadTracker.track(downloadUrl, this.packageName);
            }
        } else if (this.sourceType == SourceType.recomendedGooglePlay) {
            if (!TextUtils.isEmpty(packageName)) {
                ActivityMain.prepareLaunch(context);
                PackageUtils.openStore(context, packageName, title);
            }
        } else if (this.sourceType == SourceType.recomendedAptoid) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                ActivityMain.prepareLaunch(context);
                PackageUtils.openUrlOrFallback(context, downloadUrl, title);
            } else if (!TextUtils.isEmpty(packageName)) {
                ActivityMain.prepareLaunch(context);
                PackageUtils.openStore(context, packageName, title);
            }
        }
    }

    /**
     * Both title and package name must be non-empty; parse does not apply this check to the card
     * it returns.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(packageName);
    }

    /**
     * Null-safe equality: two nulls match, and a null never matches a non-null.
     */
    public boolean isEqualString(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    public enum SourceType {
        recomendedGooglePlay,
        recomendedAptoid,
        recomendedDownload
    }

}

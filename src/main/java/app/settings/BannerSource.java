/*
 * Loads a banner set from JSON text and publishes it through SharedLiveData. The text comes from
 * the cached "banners.json" source when banners or manual banners are enabled, or else from the
 * raw resource bundled with the build. parseBanners turns the text into a location, an update
 * period and a list of valid entries. The bundled text is also copied once to the
 * "rawbanners.json" source. A parse failure yields null, and nothing is posted for a null result.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannerSource {

    /**
     * Read from "block_technical" with the device language passed to JsonUtils.getString and null
     * as its default.
     */
    public String location;
    /**
     * Given 0L as the default when the config block has no update period.
     */
    public Long periodUpdate;
    /**
     * Stays null when "banner-source_items" is absent or empty; otherwise it holds only entries
     * that parsed to non-null and passed isValid.
     */
    public ArrayList<BannerEntry> items;


    /**
     * Reads only the bundled resource and never the cached "banners.json"; it returns null when
     * build banners are disabled or the resource is empty.
     */
    public static BannerSource loadRawBanners(Context context) {
        BannerSource bannerSource = null;
        if (AppConfig.isBuildBannersEnabled()){
            String rawString = AndroidUtils.readRawResource(context, R.raw.build_banners_source);
            if (!TextUtils.isEmpty(rawString)){
                bannerSource = parseBanners(context, rawString, "BNB");
            }
            // The copy is written only when no "rawbanners.json" exists yet, so an existing copy
            // is never replaced.
            if (!TextUtils.isEmpty(rawString) && !FileStore.sourceExists("rawbanners.json")) {
                FileStore.saveSource("rawbanners.json", rawString);
            }
        }
        if (bannerSource != null) {
            // Only non-null results are posted, so observers never get null from this path.
            SharedLiveData.getInstance().postValue(bannerSource);
        }
        return bannerSource;
    }

    public static BannerSource loadBanners(Context context) {
        // Manual mode needs three things: the app config allows it, the user setting is on and the
        // manual URL is non-empty.
        boolean manual = AppConfig.isManualBannersAllowed() && SettingsStore.isBannersManualEnable(context)
                && !SettingsStore.getBannersManualUrl(context).isEmpty();
        BannerSource bannerSource = null;
        if (AppConfig.isBannersEnabled() || manual) {
            String rawString = FileStore.loadSource("banners.json");
            if (!TextUtils.isEmpty(rawString)){
                bannerSource = parseBanners(context, rawString, manual ? "BN" : "BNO");
            }
        }
        // Fall back to the banners bundled with the build
        if (AppConfig.isBuildBannersEnabled() && bannerSource == null){
            String rawString = AndroidUtils.readRawResource(context, R.raw.build_banners_source);
            if (!TextUtils.isEmpty(rawString)){
                bannerSource = parseBanners(context, rawString, "BNB");
            }
            // This copies the bundled text once, the same way loadRawBanners does.
            if (!TextUtils.isEmpty(rawString) && !FileStore.sourceExists("rawbanners.json")) {
                FileStore.saveSource("rawbanners.json", rawString);
            }
        }

        if (bannerSource != null) {
            SharedLiveData.getInstance().postValue(bannerSource);
        }
        return bannerSource;
    }

    /**
     * Any exception, including a missing key or malformed JSON, makes the whole result null rather
     * than partly filled.
     */
    public static BannerSource parseBanners(Context context, String rawString, String sourceTag) {
        BannerSource bannerSource = new BannerSource();
        try {
            String language = DeviceInfo.getLanguage(context);
            JSONObject jsonObject = new JSONObject(rawString);

            // getJSONObject throws when "block_technical" is missing, so that block is required
            // for any result.
            JSONObject configBlock = jsonObject.getJSONObject("block_technical");
            bannerSource.location = JsonUtils.getString(configBlock, "banner-source_location", language, null);
            bannerSource.periodUpdate = JsonUtils.getLong(configBlock, "banner-source_period_update",
                    0L);

            if (jsonObject.has("banner-source_items")) {
                JSONArray itemsArray = jsonObject.getJSONArray("banner-source_items");
                if (itemsArray != null && itemsArray.length() > 0) {

                    bannerSource.items = new ArrayList<>();

                    for (int i = 0; i < itemsArray.length(); i++) {

                        JSONObject dataItem = itemsArray.getJSONObject(i);
                        // Entries that fail to parse or are invalid are skipped one by one without
                        // failing the whole list.
                        BannerEntry entryItem = BannerEntry.parse(context, dataItem);

                        if (entryItem != null) {
                            if (entryItem.isValid()) {
                                bannerSource.items.add(entryItem);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The toast appears only when debug mode is on and banners are enabled; otherwise the
            // failure shows only in the stack trace.
            if (SettingsStore.isDebugEnabled(context)) {
                if (AppConfig.isBannersEnabled()) {
                    ToastUtils.showToast(context, context.getString(R.string.toast_banners_error_processing));
                }
            }
            return null;
        }
        return bannerSource;
    }

    /**
     * Loads the banners at start-up; see loadBanners.
     */
    public static BannerSource init(Context context) {
        return loadBanners(context);
    }

    /**
     * Does the same work as init and is kept as a separate entry point for refreshes.
     */
    public static BannerSource reload(Context context) {
        return loadBanners(context);
    }
}

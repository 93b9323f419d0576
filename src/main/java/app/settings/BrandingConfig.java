/*
 * Turns a branding JSON document into a BrandingConfig, stores its colors in SettingsStore under
 * keys beginning "app_theme_def_", and caches its image URLs under four "cached_" keys.
 * loadBranding chooses where the JSON comes from: the stored "branding.json" source when debugging
 * is on or manual remote branding is set up, otherwise or on failure the raw resource bundled with
 * the build. parse does the reading, writing and caching, and the load methods post any non-null
 * result to BrandingLiveData. The static getters read the cached URLs back, and clearCache wipes
 * both the theme keys and the cached URLs.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BrandingConfig {

    /**
     * Set by parse to whichever tag its caller passes in; the loaders use "BR", "BRO" or "BRB"
     * depending on where the JSON came from.
     */
    public String sourceTag;
    /**
     * Image URLs after AppConfig.decodeUrl; each stays null when its key is missing from the main
     * block.
     */
    public String mainLogo;
    public String mainTextLogo;
    public String loadingLogo;
    public String background;
    /**
     * Read from the technical block, 0 when the key is absent; nothing in this class reads it
     * afterwards.
     */
    public Long periodUpdate;

    /**
     * All color fields hold the raw strings from the color block, or "" for a missing key; they
     * stay null when the color block itself is absent.
     */
    public String interfaceMain1Color;
    public String interfaceMain2Color;
    public String interfaceMain3Color;

    public String selectMainColor;
    public String selectCardColor;
    public String selectTextColor;

    public String cardMain1Color;
    public String cardMain2Color;
    public String cardMain3Color;

    public String progressMainColor;
    public String progressActiveColor;
    public String progressBufferColor;

    public String searchButtonColor;
    public String searchButtonActiveColor;
    public String menuButtonColor;
    public String menuButtonActiveColor;
    public String navigationButtonColor;
    public String navigationButtonActiveColor;
    public String actionButtonColor;
    public String actionButtonActiveColor;

    public String toastWarningColor;
    public String toastNotificationColor;
    public String toastErrorColor;
    public String toastDebugColor;
    public String toastWaitColor;

    public String niconWarningColor;
    public String niconNotificationColor;
    public String niconErrorColor;
    public String niconDebugColor;
    public String niconWaitColor;

    public String dialogWarningColor;
    public String dialogNotificationColor;
    public String dialogErrorColor;
    public String dialogDebugColor;
    public String dialogWaitColor;

    public String statusWarningColor;
    public String statusNotificationColor;
    public String statusErrorColor;
    public String statusDebugColor;
    public String statusWaitColor;
    public String statusEnterChannelColor;

    /**
     * Removes every theme color key and all four cached image URLs, so the getters below return ""
     * until a later parse caches new values.
     */
    public static void clearCache(Context context) {
        SettingsStore.removeByPrefix(context, "app_theme_def_");
        SettingsStore.remove(context, "cached_logobadge");
        SettingsStore.remove(context, "cached_logotext");
        SettingsStore.remove(context, "cached_loading");
        SettingsStore.remove(context, "cached_background");
    }

    /**
     * The four cached getters default to "", so callers and updateCachedImage never receive null
     * from them.
     */
    public static String getCachedBackground(Context context) {
        return SettingsStore.getString(context, "cached_background", "");
    }

    public static String getCachedLogoBadge(Context context) {
        return SettingsStore.getString(context, "cached_logobadge", "");
    }

    public static String getCachedLoading(Context context) {
        return SettingsStore.getString(context, "cached_loading", "");
    }

    public static String getCachedLogoText(Context context) {
        return SettingsStore.getString(context, "cached_logotext", "");
    }

    /**
     * Returns null whenever anything in the try block throws. That includes invalid JSON and a
     * missing "block_technical" or "block_main" object, because JSONObject.getJSONObject throws
     * for absent keys.
     */
    public static BrandingConfig parse(Context context, String data, String sourceTag) {
        // Theme keys are cleared before parsing. A document without a color block, or one that
        // fails to parse, therefore leaves no "app_theme_def_" keys behind rather than stale ones.
        SettingsStore.removeByPrefix(context, "app_theme_def_");
        BrandingConfig result = new BrandingConfig();

        try {
            // The device language is passed to every JsonUtils.getString lookup below.
            String defaultLocation = DeviceInfo.getLanguage(context);
            JSONObject json = new JSONObject(data);
            result.sourceTag = sourceTag;

            JSONObject block_technical = json.getJSONObject("block_technical");
            JsonUtils.getString(block_technical, "branding-source_location", defaultLocation, null);
            // A missing period key yields 0L rather than null, so periodUpdate is non-null once
            // parsing gets this far.
            result.periodUpdate = JsonUtils.getLong(block_technical, "branding-source_period_update", 0L);

            JSONObject block_main = json.getJSONObject("block_main");
            // Each image URL is read with a null fallback and then passed through
            // AppConfig.decodeUrl.
            result.mainLogo = JsonUtils.getString(block_main, "branding-source_brand_allscreen_logo", defaultLocation, null);
            result.mainLogo = AppConfig.decodeUrl(result.mainLogo);
            result.mainTextLogo = JsonUtils.getString(block_main, "branding-source_brand_allscreen_logotext", defaultLocation, null);
            result.mainTextLogo = AppConfig.decodeUrl(result.mainTextLogo);
            result.loadingLogo = JsonUtils.getString(block_main, "branding-source_brand_loadingscreen_logo", defaultLocation, null);
            result.loadingLogo = AppConfig.decodeUrl(result.loadingLogo);
            result.background = JsonUtils.getString(block_main, "branding-source_brand_allscreen_background", defaultLocation, null);
            result.background = AppConfig.decodeUrl(result.background);

            // The color block is optional; without it the theme keys stay cleared and
            // applyThemeColors is not called.
            if (block_main.has("branding-source_brand_color")) {
                JSONObject block_color = block_main.getJSONObject("branding-source_brand_color");
                result.interfaceMain1Color = JsonUtils.getString(block_color, "branding-color_interfacemain1", defaultLocation, "");
                result.interfaceMain2Color = JsonUtils.getString(block_color, "branding-color_interfacemain2", defaultLocation, "");
                result.interfaceMain3Color = JsonUtils.getString(block_color, "branding-color_interfacemain3", defaultLocation, "");
                result.selectMainColor = JsonUtils.getString(block_color, "branding-color_selectitem", defaultLocation, "");
                result.selectCardColor = JsonUtils.getString(block_color, "branding-color_selectcard", defaultLocation, "");
                result.selectTextColor = JsonUtils.getString(block_color, "branding-color_selecttext", defaultLocation, "");
                result.cardMain1Color = JsonUtils.getString(block_color, "branding-color_cardmain1", defaultLocation, "");
                result.cardMain2Color = JsonUtils.getString(block_color, "branding-color_cardmain2", defaultLocation, "");
                result.cardMain3Color = JsonUtils.getString(block_color, "branding-color_cardmain3", defaultLocation, "");
                result.progressMainColor = JsonUtils.getString(block_color, "branding-color_progressmain", defaultLocation, "");
                result.progressActiveColor = JsonUtils.getString(block_color, "branding-color_progressactive", defaultLocation, "");
                result.progressBufferColor = JsonUtils.getString(block_color, "branding-color_progressbuffer", defaultLocation, "");
                result.searchButtonColor = JsonUtils.getString(block_color, "branding-color_buttonsearch", defaultLocation, "");
                result.searchButtonActiveColor = JsonUtils.getString(block_color, "branding-color_buttonsearch_a", defaultLocation, "");
                result.menuButtonColor = JsonUtils.getString(block_color, "branding-color_buttonmenu", defaultLocation, "");
                result.menuButtonActiveColor = JsonUtils.getString(block_color, "branding-color_buttonmenu_a", defaultLocation, "");
                result.navigationButtonColor = JsonUtils.getString(block_color, "branding-color_buttonnavigation", defaultLocation, "");
                result.navigationButtonActiveColor = JsonUtils.getString(block_color, "branding-color_buttonnavigation_a", defaultLocation, "");
                result.actionButtonColor = JsonUtils.getString(block_color, "branding-color_buttonaction", defaultLocation, "");
                result.actionButtonActiveColor = JsonUtils.getString(block_color, "branding-color_buttonaction_a", defaultLocation, "");
                result.toastWarningColor = JsonUtils.getString(block_color, "branding-color_toastwarning", defaultLocation, "");
                result.toastNotificationColor = JsonUtils.getString(block_color, "branding-color_toastnotification", defaultLocation, "");
                result.toastErrorColor = JsonUtils.getString(block_color, "branding-color_toasterror", defaultLocation, "");
                result.toastDebugColor = JsonUtils.getString(block_color, "branding-color_toastdebug", defaultLocation, "");
                result.toastWaitColor = JsonUtils.getString(block_color, "branding-color_toastwait", defaultLocation, "");
                result.niconWarningColor = JsonUtils.getString(block_color, "branding-color_niconwarning", defaultLocation, "");
                result.niconNotificationColor = JsonUtils.getString(block_color, "branding-color_niconnotification", defaultLocation, "");
                result.niconErrorColor = JsonUtils.getString(block_color, "branding-color_niconerror", defaultLocation, "");
                result.niconDebugColor = JsonUtils.getString(block_color, "branding-color_nicondebug", defaultLocation, "");
                result.niconWaitColor = JsonUtils.getString(block_color, "branding-color_niconwait", defaultLocation, "");
                result.dialogWarningColor = JsonUtils.getString(block_color, "branding-color_dialogwarning", defaultLocation, "");
                result.dialogNotificationColor = JsonUtils.getString(block_color, "branding-color_dialognotification", defaultLocation, "");
                result.dialogErrorColor = JsonUtils.getString(block_color, "branding-color_dialogerror", defaultLocation, "");
                result.dialogDebugColor = JsonUtils.getString(block_color, "branding-color_dialogdebug", defaultLocation, "");
                result.dialogWaitColor = JsonUtils.getString(block_color, "branding-color_dialogwait", defaultLocation, "");
                result.statusWarningColor = JsonUtils.getString(block_color, "branding-color_statuswarning", defaultLocation, "");
                result.statusNotificationColor = JsonUtils.getString(block_color, "branding-color_statusnotification", defaultLocation, "");
                result.statusErrorColor = JsonUtils.getString(block_color, "branding-color_statuserror", defaultLocation, "");
                result.statusDebugColor = JsonUtils.getString(block_color, "branding-color_statusdebug", defaultLocation, "");
                result.statusWaitColor = JsonUtils.getString(block_color, "branding-color_statuswait", defaultLocation, "");
                result.statusEnterChannelColor = JsonUtils.getString(block_color, "branding-color_statusenterchannel", defaultLocation, "");
                // Runs only after every color field has been read, so all theme keys are written
                // from a single document.
                result.applyThemeColors(context);
            }

            // Caching happens when branding updates are enabled and at least one of the three
            // logos is non-empty, or whenever the background is non-empty. For example, with
            // updates disabled, logos set and an empty background, nothing is cached.
            if ((AppConfig.isBrandingUpdateEnabled() &&
                    (!TextUtils.isEmpty(result.mainLogo) || !TextUtils.isEmpty(result.mainTextLogo) || !TextUtils.isEmpty(result.loadingLogo))) ||
                    ((!TextUtils.isEmpty(result.background)))) {
                // Its boolean result is not used here.
                result.saveToCache(context);
                if (SettingsStore.isDebugMessages(context)) {
                    ToastUtils.showNotification(context, context.getString(R.string.toast_branding_cached));
                }
            }

        } catch (Exception e) {
            // Any failure, including one thrown from applyThemeColors or saveToCache, ends here.
            // Settings written before the exception stay in place.
            e.printStackTrace();
            if (SettingsStore.isDebugMessages(context) && AppConfig.isDebugEnabled()) {
                ToastUtils.showError(context, context.getString(R.string.toast_branding_error_processing));
            }
            // Discards the partly filled object so callers only ever see fully parsed branding or
            // null.
            result = null;
        }

        return result;
    }

    /**
     * Tries the stored source first and falls back to the bundled resource, returning null when
     * neither yields parsable branding.
     */
    public static BrandingConfig loadBranding(Context context) {
        boolean isBrandingRemoteAllowed = false;
        String data = "";
        BrandingConfig result = null;

        // Remote branding counts as allowed only when the build supports it, the manual switch is
        // on and the manual URL is non-empty.
        if (AppConfig.isRemoteBrandingSupported() && SettingsStore.isBrandingManualEnable(context)
                && !SettingsStore.getBrandingManualUrl(context).isEmpty()) {
            isBrandingRemoteAllowed = true;
        }

        // The stored "branding.json" is read when remote branding is allowed or debugging is
        // enabled; an empty read leaves result null so the fallback runs.
        if (AppConfig.isDebugEnabled() || isBrandingRemoteAllowed) {
            data = FileStore.loadSource("branding.json");
            if (!TextUtils.isEmpty(data)) {
                // The tag tells the two cases apart: "BR" when remote branding is allowed, "BRO"
                // when only debugging opened this path.
                result = parse(context, data, isBrandingRemoteAllowed ? "BR" : "BRO");
            }
        }

        // Fall back to the branding bundled with the build
        if (AppConfig.isBuildBrandingEnabled() && result == null) {
            // Reached when the stored source was skipped, empty or failed to parse, provided build
            // branding is enabled.
            data = AndroidUtils.readRawResource(context, R.raw.build_branding_source);
            if (!TextUtils.isEmpty(data)) {
                result = parse(context, data, "BRB");
            }
            // The raw text is copied to "rawbranding.json" only if no copy exists yet, and this
            // happens even when parsing that text returned null.
            if (!TextUtils.isEmpty(data) && !FileStore.sourceExists("rawbranding.json")) {
                FileStore.saveSource("rawbranding.json", data);
            }
        }

        // Null results are not posted.
        if (result != null) {
            BrandingLiveData.getInstance().postValue(result);
        }

        return result;
    }

    /**
     * Does the same as the fallback half of loadBranding, but never looks at the stored source or
     * the remote settings.
     */
    public static BrandingConfig loadBuildBranding(Context context) {
        String data = "";
        BrandingConfig result = null;

        if (AppConfig.isBuildBrandingEnabled()) {
            data = AndroidUtils.readRawResource(context, R.raw.build_branding_source);
            if (!TextUtils.isEmpty(data)) {
                result = parse(context, data, "BRB");
            }
            if (!TextUtils.isEmpty(data) && !FileStore.sourceExists("rawbranding.json")) {
                FileStore.saveSource("rawbranding.json", data);
            }
        }

        if (result != null) {
            BrandingLiveData.getInstance().postValue(result);
        }

        return result;
    }

    /**
     * Each image is compared with its currently cached URL. An empty new URL keeps the old cached
     * value instead of erasing it.
     */
    public final boolean saveToCache(Context context) {
        // The cached value comes from a getter that defaults to "", so updateCachedImage always
        // receives a non-null oldUrl.
        updateCachedImage(context, "cached_logobadge", mainLogo, getCachedLogoBadge(context));
        updateCachedImage(context, "cached_logotext", mainTextLogo, getCachedLogoText(context));
        updateCachedImage(context, "cached_loading", loadingLogo, getCachedLoading(context));
        updateCachedImage(context, "cached_background", background, getCachedBackground(context));
        return false;
    }

    /**
     * Writes every color field under its theme key, including "" for keys the document lacked. The
     * menu button colors go to the "btncircle" keys.
     */
    public final void applyThemeColors(Context context) {
        SettingsStore.putString(context, "app_theme_def_color_selectmain", selectMainColor);
        SettingsStore.putString(context, "app_theme_def_color_selectcard", selectCardColor);
        SettingsStore.putString(context, "app_theme_def_color_selecttext", selectTextColor);
        SettingsStore.putString(context, "app_theme_def_color_interfacemain1", interfaceMain1Color);
        SettingsStore.putString(context, "app_theme_def_color_interfacemain2", interfaceMain2Color);
        SettingsStore.putString(context, "app_theme_def_color_interfacemain3", interfaceMain3Color);
        SettingsStore.putString(context, "app_theme_def_color_cardmain1", cardMain1Color);
        SettingsStore.putString(context, "app_theme_def_color_cardmain2", cardMain2Color);
        SettingsStore.putString(context, "app_theme_def_color_cardmain3", cardMain3Color);
        SettingsStore.putString(context, "app_theme_def_color_pbmain", progressMainColor);
        SettingsStore.putString(context, "app_theme_def_color_pbactive", progressActiveColor);
        SettingsStore.putString(context, "app_theme_def_color_pbbuffer", progressBufferColor);
        SettingsStore.putString(context, "app_theme_def_color_btnsearch", searchButtonColor);
        SettingsStore.putString(context, "app_theme_def_color_btnsearch_a", searchButtonActiveColor);
        SettingsStore.putString(context, "app_theme_def_color_btncircle", menuButtonColor);
        SettingsStore.putString(context, "app_theme_def_color_btncircle_a", menuButtonActiveColor);
        SettingsStore.putString(context, "app_theme_def_color_btnnav", navigationButtonColor);
        SettingsStore.putString(context, "app_theme_def_color_btnnav_a", navigationButtonActiveColor);
        SettingsStore.putString(context, "app_theme_def_color_btnact", actionButtonColor);
        SettingsStore.putString(context, "app_theme_def_color_btnact_a", actionButtonActiveColor);
        SettingsStore.putString(context, "app_theme_def_color_toast_warn", toastWarningColor);
        SettingsStore.putString(context, "app_theme_def_color_toast_not", toastNotificationColor);
        SettingsStore.putString(context, "app_theme_def_color_toast_error", toastErrorColor);
        SettingsStore.putString(context, "app_theme_def_color_toast_debug", toastDebugColor);
        SettingsStore.putString(context, "app_theme_def_color_toast_wait", toastWaitColor);
        SettingsStore.putString(context, "app_theme_def_color_nicon_warn", niconWarningColor);
        SettingsStore.putString(context, "app_theme_def_color_nicon_not", niconNotificationColor);
        SettingsStore.putString(context, "app_theme_def_color_nicon_error", niconErrorColor);
        SettingsStore.putString(context, "app_theme_def_color_nicon_debug", niconDebugColor);
        SettingsStore.putString(context, "app_theme_def_color_nicon_wait", niconWaitColor);
        SettingsStore.putString(context, "app_theme_def_color_dialog_warn", dialogWarningColor);
        SettingsStore.putString(context, "app_theme_def_color_dialog_not", dialogNotificationColor);
        SettingsStore.putString(context, "app_theme_def_color_dialog_error", dialogErrorColor);
        SettingsStore.putString(context, "app_theme_def_color_dialog_debug", dialogDebugColor);
        SettingsStore.putString(context, "app_theme_def_color_dialog_wait", dialogWaitColor);
        SettingsStore.putString(context, "app_theme_def_color_status_warn", statusWarningColor);
        SettingsStore.putString(context, "app_theme_def_color_status_not", statusNotificationColor);
        SettingsStore.putString(context, "app_theme_def_color_status_error", statusErrorColor);
        SettingsStore.putString(context, "app_theme_def_color_status_debug", statusDebugColor);
        SettingsStore.putString(context, "app_theme_def_color_status_wait", statusWaitColor);
        SettingsStore.putString(context, "app_theme_def_color_status_enterch", statusEnterChannelColor);
    }

    /**
     * Stores newUrl under prefKey and evicts both the old and new URLs from the image cache, so
     * the next load fetches fresh images.
     */
    public final void updateCachedImage(Context context, String prefKey, String newUrl, String oldUrl) {
        // Nothing changes when the new URL is empty or equal to the cached one. Example: cached ""
        // and new "x" stores "x" and evicts "" and "x".
        if (!TextUtils.isEmpty(newUrl) && !oldUrl.equals(newUrl)) {
            SettingsStore.putString(context, prefKey, newUrl);
            // The preference is written before eviction, and any exception from the image loader
            // is swallowed, so the new URL stays stored even if eviction fails.
            try {
                ImageLoader.getInstance().clearCacheFor(oldUrl);
                ImageLoader.getInstance().clearCacheFor(newUrl);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same result as loadBranding.
     */
    public static BrandingConfig load(Context context) {
        return loadBranding(context);
    }

    /**
     * Branding bundled with the build, used when no remote branding source is in force.
     */
    public static BrandingConfig applyBrandingConfig(Context context) {
        return loadBuildBranding(context);
    }

    /**
     * Both reset methods just run clearCache.
     */
    public static void resetBranding(Context context) {
        clearCache(context);
    }

    public static void clearBranding(Context context) {
        clearCache(context);
    }

    /**
     * Returns the cached badge logo, or "" when nothing is cached.
     */
    public static String getLogoUrl(Context context) {
        return getCachedLogoBadge(context);
    }

    /**
     * Returns the cached background URL, or "" when nothing is cached.
     */
    public static String getBackgroundUrl(Context context) {
        return getCachedBackground(context);
    }

}

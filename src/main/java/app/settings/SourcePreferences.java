package app.settings;

import android.content.Context;

import team.anterra.player.ApplicationBase;

/**
 * The stored state of each source module: whether the user switched it on and the address it
 * loads from. Values live in the settings store under "<module>_manual_enable" and
 * "<module>_manual_url", the keys the store itself uses for its manual sources.
 */
public class SourcePreferences {

    private static Context context() {
        return ApplicationBase.getAppContext();
    }

    public static boolean isTvChannelsEnabled() { return SettingsStore.getBoolean(context(), "tvchannels_manual_enable", true); }
    public static String getTvChannelsUrl() { return SettingsStore.getString(context(), "tvchannels_manual_url", ""); }

    public static boolean isPlaylistEnabled() { return SettingsStore.getBoolean(context(), "playlist_manual_enable", true); }
    public static String getPlaylistUrl() { return SettingsStore.getString(context(), "playlist_manual_url", ""); }

    public static boolean isEpgEnabled() { return SettingsStore.getBoolean(context(), "epg_manual_enable", true); }
    public static String getEpgUrl() { return SettingsStore.getString(context(), "epg_manual_url", ""); }

    public static boolean isPiconsEnabled() { return SettingsStore.getBoolean(context(), "picons_manual_enable", true); }
    public static String getPiconsUrl() { return SettingsStore.getString(context(), "picons_manual_url", ""); }

    public static boolean isBaseChannelEnabled() { return SettingsStore.getBoolean(context(), "base_channel_manual_enable", true); }
    public static String getBaseChannelUrl() { return SettingsStore.getString(context(), "base_channel_manual_url", ""); }

    public static boolean isArchiveEnabled() { return SettingsStore.getBoolean(context(), "archive_manual_enable", true); }
    public static String getArchiveUrl() { return SettingsStore.getString(context(), "archive_manual_url", ""); }

    public static boolean isMoviesEnabled() { return SettingsStore.getBoolean(context(), "movies_manual_enable", true); }
    public static String getMoviesUrl() { return SettingsStore.getString(context(), "movies_manual_url", ""); }

    public static boolean isAppsEnabled() { return SettingsStore.getBoolean(context(), "apps_manual_enable", true); }
    public static String getAppsUrl() { return SettingsStore.getString(context(), "apps_manual_url", ""); }

    public static boolean isPagesEnabled() { return SettingsStore.getBoolean(context(), "pages_manual_enable", true); }
    public static String getPagesUrl() { return SettingsStore.getString(context(), "pages_manual_url", ""); }

    public static boolean isAdEnabled() { return SettingsStore.getBoolean(context(), "ad_manual_enable", true); }
    public static String getAdUrl() { return SettingsStore.getString(context(), "ad_manual_url", ""); }

    public static boolean isBannersEnabled() { return SettingsStore.isBannersManualEnable(context()); }
    public static String getBannersUrl() { return SettingsStore.getBannersManualUrl(context()); }

    public static boolean isLabelsEnabled() { return SettingsStore.getBoolean(context(), "labels_manual_enable", true); }
    public static String getLabelsUrl() { return SettingsStore.getLabelsManualUrl(context()); }

    public static boolean isOperatorEnabled() { return SettingsStore.getBoolean(context(), "operator_manual_enable", true); }
    public static String getOperatorUrl() { return SettingsStore.getString(context(), "operator_manual_url", ""); }

    public static boolean isBrandingEnabled() { return SettingsStore.isBrandingManualEnable(context()); }
    public static String getBrandingUrl() { return SettingsStore.getBrandingManualUrl(context()); }

    public static boolean isContactsEnabled() { return SettingsStore.isContactsManualEnable(context()); }
    public static String getContactsUrl() { return SettingsStore.getContactsManualUrl(context()); }

    public static boolean isAccountsEnabled() { return SettingsStore.isAccountManualEnable(context()); }
    public static String getAccountsUrl() { return SettingsStore.getAccountManualUrl(context()); }

    public static boolean isEventsEnabled() { return SettingsStore.isEventManualEnable(context()); }
    public static String getEventsUrl() { return SettingsStore.getEventManualUrl(context()); }

    public static boolean isServiceEnabled() { return SettingsStore.getBoolean(context(), "service_manual_enable", true); }
    public static String getServiceUrl() { return SettingsStore.getString(context(), "service_manual_url", ""); }

    public static boolean isLimitsEnabled() { return SettingsStore.isLimitsManualEnable(context()); }
    public static String getLimitsUrl() { return SettingsStore.getLimitsManualUrl(context()); }
}

package app.settings;

/**
 * Flags for the settings row titles: a row title gets the "(DEV) " mark from TextUtil.devPrefix
 * unless its row's feature is on.
 */
public class ServerConfig {

    public static boolean getContentTitlePrefix() {
        return FeatureFlags.isContentEnabled();
    }

    public static boolean getContentTitleSuffix() {
        return FeatureFlags.isContentEnabled();
    }

    public static boolean getAppsTitlePrefix() {
        return FeatureFlags.isAppsEnabled();
    }

    public static boolean getAppsTitleSuffix() {
        return FeatureFlags.isAppsEnabled();
    }
}

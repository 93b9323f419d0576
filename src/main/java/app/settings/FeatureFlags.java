package app.settings;

/**
 * Feature state of the two settings rows, taken from the build flags of the sections each row
 * holds.
 */
public class FeatureFlags {

    /**
     * The content settings row holds the base, locale, interface, player and navigation sections.
     */
    public static boolean isContentEnabled() {
        return AppConfig2.isFeature100000Enabled() || AppConfig2.isFeature100013Enabled()
                || AppConfig2.isFeature100010Enabled() || AppConfig2.isFeature100011Enabled()
                || AppConfig2.isFeature100012Enabled();
    }

    /**
     * The apps settings row holds the sources and data sections.
     */
    public static boolean isAppsEnabled() {
        return AppConfig2.isFeature100005Enabled() || AppConfig2.isFeature100016Enabled();
    }
}

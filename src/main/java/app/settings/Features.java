package app.settings;

/**
 * Feature switches asked by the source, data and banner screens. Each answers from the build's
 * flags in {@link AppConfig} / {@link AppConfig2}.
 */
public class Features {
    // Label sources: "BS" are the user's own lists, "BSO" the operator's (cloud) lists
    public static boolean isBsEnabled() { return AppConfig.isBsEnabled(); }
    public static boolean isBsoEnabled() { return AppConfig.isBsoEnabled(); }
    public static boolean isBsAllowed() { return AppConfig.isLabelsEnabled(); }
    public static boolean isBsoAllowed() { return AppConfig.isLabelsCloudEnabled(); }
    public static boolean isBsListed() { return AppConfig.isLabelsEnabled(); }
    public static boolean isBsoListed() { return AppConfig.isLabelsCloudEnabled(); }

    public static boolean isManualUrlVisible() { return AppConfig.isManualUrlAllowed(); }
    public static boolean isCloudUrlVisible() { return AppConfig.isPoUrlVisible(); }

    public static boolean canEditListRows() { return AppConfig2.canEditLists(); }
    public static boolean canEditOperatorRows() { return AppConfig2.canEditOperators(); }
    public static boolean canReload() { return AppConfig.isReloadEnabled(); }

    public static boolean hasEnableToggle() { return AppConfig.isEnableToggleAllowed(); }
    public static boolean isEnableEditable() { return AppConfig.isEnableEditable(); }
    public static boolean showEnableItem() { return AppConfig.isEnableToggleAllowed(); }
    public static boolean isEnableItemEditable() { return AppConfig.isEnableEditable(); }

    public static boolean hasListAuth() { return AppConfig.isAuthVisible(); }
    public static boolean hasLabelsAuth() { return AppConfig2.labelsAuth(); }
    public static boolean hasCloudAuth() { return AppConfig.showCloudAuth(); }

    public static String getHelpUrl() { return AppConfig.getHelpUrl(); }
    public static String[] getExcludedTypes() { return AppConfig.getExcludedTypes(); }

    // Data kinds that the clear-data screen lists
    public static boolean isEpgEnabled() { return AppConfig.isEpgEnabled(); }
    public static boolean isEventsEnabled() { return AppConfig.isEventsEnabled(); }
    public static boolean isDownloadEnabled() { return AppConfig.isDownloadAllowed(); }
    public static boolean isCacheEnabled() { return true; }
    public static boolean isAppDataEnabled() { return true; }

    // Banner targeting asks a remote service for the country: no such service is built in
    public static boolean isGeoLocationEnabled() { return false; }
    public static boolean isGeoTargetingEnabled() { return false; }
}

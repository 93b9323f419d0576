package app.settings;

/**
 * Build switches read by the settings screens. It answers the flags of {@link AppConfig2} by their
 * own names, and adds the edit and toggle rights of the label and operator source screens.
 */
public class AppSettings extends AppConfig2 {

    public static boolean canEditSources() { return AppConfig.isEditable(); }
    public static boolean canEditOperatorList() { return AppConfig2.canEditOperatorLists(); }
    public static boolean canEditOperatorItems() { return AppConfig2.canEditOperators(); }

    public static boolean canToggleLabels() { return AppConfig.canToggleSource(); }
    public static boolean canToggleCloudSources() { return AppConfig.canToggleSource(); }

    public static boolean canEditListAuth() { return AppConfig2.canEditAuth(); }
    public static boolean canEditLabelsAuth() { return AppConfig2.canEditAuth(); }
    public static boolean canEditCloudAuth() { return AppConfig2.canEditAuth(); }
}

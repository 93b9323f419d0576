package app.settings;

/**
 * Build flags of the source settings panels: which source groups (build, cloud, user, operator)
 * are switched on and shown, and whether their stored settings rows are offered. Like AppConfig,
 * the values are fixed by the build.
 */
public class SettingsPanel {
    public static boolean isBuildBaseOn() { return true; }
    public static boolean isBuildBaseVisible() { return true; }
    public static boolean isBuildEpgOn() { return true; }
    public static boolean isBuildEpgVisible() { return true; }
    public static boolean isBuildGroupOn() { return true; }
    public static boolean isBuildGroupSettingOn() { return true; }
    public static boolean isBuildGroupVisible() { return true; }
    public static boolean isBuildPlaylistOn() { return true; }
    public static boolean isBuildPlaylistVisible() { return true; }
    public static boolean isCloudBaseOn() { return true; }
    public static boolean isCloudBaseVisible() { return true; }
    public static boolean isCloudEpgOn() { return true; }
    public static boolean isCloudEpgVisible() { return true; }
    public static boolean isCloudPlaylistOn() { return true; }
    public static boolean isCloudPlaylistVisible() { return true; }
    public static boolean isOperatorGroupOn() { return true; }
    public static boolean isOperatorGroupVisible() { return true; }
    public static boolean isOperatorSettingOn() { return true; }
    public static boolean isUserBaseOn() { return true; }
    public static boolean isUserBaseVisible() { return true; }
    public static boolean isUserEpgOn() { return true; }
    public static boolean isUserEpgVisible() { return true; }
    public static boolean isUserGroupOn() { return true; }
    public static boolean isUserGroupVisible() { return true; }
    public static boolean isUserPlaylistOn() { return true; }
    public static boolean isUserPlaylistVisible() { return true; }
    public static boolean isUserSettingOn() { return true; }

    /**
     * Row type the stylist gives the auth rows (type, login, password, key): 1, the edit chevron,
     * as they open an input.
     */
    public static int getAuthSubsection() { return 1; }

    public static void reloadBuildGroupSettings() { } // flags are build constants: nothing to reload
    public static void reloadOperatorSettings() { } // flags are build constants: nothing to reload
}

package app.settings;

/**
 * Network gate for actions that need the connection, such as update checks and downloads. Same
 * checks as NetworkChecker.
 */
public class FeatureGate {

    public static boolean isEnabled() {
        return NetworkChecker.isOnline();
    }

    public static boolean isEnabled(boolean forceShow) {
        return NetworkChecker.isOnline(forceShow);
    }

    public static void ensureEnabled() {
        NetworkChecker.check();
    }
}

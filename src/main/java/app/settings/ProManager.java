package app.settings;

/**
 * Holds the paid ("pro") subscription state. This build has no purchase backend, so the state is
 * always unpaid and features behind it stay closed.
 */
public class ProManager {
    public static ProManager instance;

    public boolean subscribed = false;

    public static ProManager isPro() {
        if (instance == null) {
            instance = new ProManager();
        }
        return instance;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** Re-reads the state; with no purchase backend it stays unpaid. */
    public void refresh() {
        subscribed = false;
    }
}

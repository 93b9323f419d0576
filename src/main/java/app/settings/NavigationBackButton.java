package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum NavigationBackButton {
    channelslist,
    playercontrols,
    lastchannel,
    off;

    /**
     * Indexed by ordinal, so this order must match the order the constants are declared in.
     */
    public static final int[] sNames = {R.string.setting_action_show_playlist, R.string.setting_action_show_controls, R.string.setting_dpadleftright_channel_recent, R.string.off};

    public static NavigationBackButton getDefault() {
        return NavigationBackButton.channelslist;
    }

    /**
     * A null or unknown key makes valueOf throw. The exception is caught and channelslist is
     * returned.
     */
    public static NavigationBackButton getInstance(String key) {
        try {
            return NavigationBackButton.valueOf(key);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    /**
     * A negative or out-of-range index falls back to channelslist.
     */
    public static NavigationBackButton getInstance(int index) {
        try {
            return NavigationBackButton.values()[index];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static int[] getNameRes() {
        return sNames;
    }

    public String getKey() {
        return name();
    }

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }
}

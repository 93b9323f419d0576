/*
 * Lists the choices for the D-pad up/down setting, each paired with a label string. Looking a
 * choice up by name or by index falls back to channelnext on bad input. getName reads the label at
 * the constant's ordinal, so sNames must follow the declaration order.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum NavigationUpButton {
    channelnext,
    channelprev,
    off;

    public static final int[] sNames = {R.string.setting_dpadupdown_channel_next, R.string.setting_dpadupdown_channel_prev, R.string.off};

    public static NavigationUpButton getDefault() {
        return NavigationUpButton.channelnext;
    }

    public static NavigationUpButton getInstance(String key) {
        try {
            // For example, "off" gives off; an unknown name, and a null key that makes valueOf
            // throw, both give the default.
            return NavigationUpButton.valueOf(key);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static NavigationUpButton getInstance(int index) {
        try {
            // An index such as 3 or -1 throws out of bounds, which is caught and turned into the
            // default.
            return NavigationUpButton.values()[index];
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

/*
 * Lists the choices for which panel to show, each with a string resource, and converts stored
 * names or positions back to a constant, falling back to programslist for anything unknown.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum PanelMode {

    channelslist,
    playercontrols,
    programslist,
    off;

    /**
     * Indexed by ordinal(), so these entries must stay in the same order as the constants.
     */
    public static final int[] sNames = {
            R.string.setting_action_show_playlist,
            R.string.setting_action_show_controls,
            R.string.setting_action_show_epg,
            R.string.off,
    };

    public static PanelMode getDefault() {
        return programslist;
    }

    public String getKey() {
        return name();
    }

    /**
     * An unknown or null name throws inside valueOf and yields programslist.
     */
    public static PanelMode getInstance(String name) {
        try {
            return PanelMode.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }


    public static int[] getNameRes() {
        return sNames;
    }

    public String getName(Context context) {
        return context.getString(sNames[ordinal()]);
    }

    /**
     * An out-of-range position such as 4 or -1 throws inside values()[...] and yields
     * programslist.
     */
    public static PanelMode getInstance(int ordinal) {
        try {
            return values()[ordinal];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }
}

/*
 * Three display modes whose names come from sNames by ordinal; lookups by key or by index fall
 * back to channelslist on bad input.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum ShowMode {

    channelslist, playercontrols, off;

    /**
     * Ordered to match the constants, since getName indexes this array by ordinal; a new constant
     * needs an entry at the same position.
     */
    public final static int[] sNames = {
            R.string.setting_action_show_playlist,
            R.string.setting_action_show_controls,
            R.string.off
    };

    public static ShowMode getDefault() {

        return channelslist;
    }

    public static ShowMode getInstance(String key) {

        try {

            // valueOf is case-sensitive and throws on null or unknown names, so "OFF" yields
            // channelslist.
            return ShowMode.valueOf(key);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return getDefault();
    }

    /**
     * An out-of-range index such as 3 or -1 throws, is printed and yields channelslist.
     */
    public static ShowMode getInstance(int index) {

        try {

            return ShowMode.values()[index];

        } catch (Exception e) {

            e.printStackTrace();
        }

        return getDefault();
    }

    public static int[] getNameRes() {

        return sNames;
    }

    public String getKey() {

        return this.name();
    }

    public String getName(Context context) {

        return context.getString(sNames[ordinal()]);
    }
}

/*
 * Lists the three D-pad up/down channel behaviours, with lookup by name or ordinal that falls back
 * to channelprev on bad input.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum DpadChannelMode {

    channelprev, channelnext, off;

    /**
     * Indexed by ordinal(), so its order must match the constants: entry 2 is the label for off.
     */
    public static final int[] sNames = new int[]{
            R.string.setting_dpadupdown_channel_prev,
            R.string.setting_dpadupdown_channel_next,
            R.string.off,
    };

    public static DpadChannelMode getDefault() {
        return channelprev;
    }

    /**
     * An unknown key such as "up", or null, makes valueOf throw, and the result is channelprev.
     */
    public static DpadChannelMode getInstance(String key) {
        try {
            return valueOf(key);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public String getKey() {
        return name();
    }

    /**
     * An index outside 0..2, such as 3 or -1, throws ArrayIndexOutOfBoundsException and yields
     * channelprev.
     */
    public static DpadChannelMode getInstance(int num) {
        try {
            return DpadChannelMode.values()[num];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public String getName(Context mContext) {
        return mContext.getString(sNames[ordinal()]);
    }

    public static int[] getNameRes() {
        return sNames;
    }
}

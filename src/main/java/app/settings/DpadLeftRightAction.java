/*
 * Lists the choices for a left/right D-pad setting, stored by enum name. sNames holds one string
 * resource per constant in declaration order, because getName indexes it by ordinal. Both
 * getInstance forms print the exception and fall back to volumeup on an unknown or null name or an
 * out-of-range index.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum DpadLeftRightAction {
    volumeup,
    catchupnext,
    epglist,
    channelrecent,
    off;

    public static final int[] sNames = new int[]{
            R.string.setting_dpadleftright_volume_up,
            R.string.setting_dpadleftright_seek_next,
            R.string.setting_dpadleftright_epglist,
            R.string.setting_dpadleftright_channel_recent,
            R.string.off,
    };

    public static DpadLeftRightAction getDefault() {
        return volumeup;
    }

    public static DpadLeftRightAction getInstance(String value) {
        try {
            return valueOf(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return getDefault();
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

    /**
     * Example: 5 or -1 is outside the five constants and returns volumeup.
     */
    public static DpadLeftRightAction getInstance(int idx) {
        try {
            return values()[idx];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefault();
    }
}

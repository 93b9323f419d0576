/*
 * Lists the choices for a D-pad action setting. Each choice is stored by its constant name and
 * shown through a string resource chosen by its ordinal. Lookups by name or by position fall back
 * to volumedown after printing the exception when the key or index matches no constant.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum DpadAction {
    volumedown,   //default
    catchupprev,
    channelslist,
    lastchannel,
    off;

    public static DpadAction getDefault()
    {
        return volumedown;
    }

    public String getKey()
    {
        return name();
    }

    public static DpadAction getInstance(String key)
    {
        try
        {
            // valueOf throws for an unknown name and for null, so both cases reach the catch and
            // return the default.
            return valueOf(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return getDefault();
    }

    public static DpadAction getInstance(int id)
    {
        try
        {
            // An index outside 0 to 4 throws, so for example 5 or -1 returns volumedown.
            return values()[id];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return getDefault();
    }

    public String getName(Context context)
    {
        return context.getString(sNames[ordinal()]);
    }

    public static int[] getNameRes()
    {
        return sNames;
    }

    /**
     * getName indexes this array by ordinal, so its order must follow the constants. A constant
     * without a matching entry would make getName throw.
     */
    public static final int[] sNames = new int[]{
            R.string.setting_dpadleftright_volume_down,
            R.string.setting_dpadleftright_seek_prev,
            R.string.setting_action_show_playlist,
            R.string.setting_action_swap_channel,
            R.string.off
    };
}

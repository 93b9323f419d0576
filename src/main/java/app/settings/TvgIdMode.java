package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum TvgIdMode
{
    /**
     * All three arrays are indexed by ordinal(): entry 0 belongs to internal, 1 to all, 2 to no.
     * Reordering constants or array entries changes stored keys, names and icons together.
     */
    internal, all, no;

    public static String[] sValues = {"i", "a", "n"};
    public static Integer[] sNamesRes = {
            R.string.modetvgid_internal,
            R.string.modetvgid_all,
            R.string.modetvgid_no
    };
    public static int[] sResourcesIcon = {
            R.drawable.ic_guideaction_source_tvgid_in,
            R.drawable.ic_guideaction_source_tvgid_all,
            R.drawable.ic_guideaction_source_tvgid_off,
    };
    public String getKey()
    {
        return sValues[ordinal()];
    }

    public String getName(Context context)
    {
        return context.getString(sNamesRes[ordinal()]);
    }
    public static TvgIdMode getDefault()
    {
        return no;
    }

    public Drawable getIconDrawable(Context context)
    {
        return AppCompatResources.getDrawable(context, getIconRes(ordinal()));
    }
    /**
     * Out-of-range values give null. An ordinal() call always stays in range while there are three
     * constants and three icons.
     */
    public static Integer getIconRes(int ord) {
        if (ord>=0&&ord<sResourcesIcon.length)
            return sResourcesIcon[ord];
        else
            return null;
    }
    public static int[] getIconsRes() {
        return sResourcesIcon;
    }
    /**
     * Case-insensitive match against sValues; null or unmatched input gives no. For example "A"
     * matches index 1 and returns all.
     */
    public static TvgIdMode getInstance(String value)
    {
        if (value != null) {
            String lowerValue = value.toLowerCase();
            for (TvgIdMode mode : TvgIdMode.values())
            {
                if (lowerValue.equalsIgnoreCase(sValues[mode.ordinal()]))
                    return mode;
            }
        }
        return getDefault();
    }

    /**
     * An index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static TvgIdMode getInstanceByIndex(int index)
    {
        return TvgIdMode.values()[index];
    }

    public String[] getArrNames(Context context)
    {
        // count is 2: the choices are internal and all; no (the default) is not offered.
        int count = all.ordinal() + 1;
        String[] strings = new String[count];
        for (int i = 0; i < count; i++)
            strings[i] = context.getString(sNamesRes[i]);
        return strings;
    }
}

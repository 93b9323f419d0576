/*
 * Defines seven display aspect modes and gives each a preference key, a name string, a description
 * string, a normal icon and a hide icon, all held in parallel arrays indexed by the constant's
 * ordinal. Lookups go both ways: from a mode or an ordinal to its resources, and from a stored key
 * or integer back to a mode. Unknown keys and out-of-range integers fall back to MODE_NONE, so
 * restoring a saved setting yields a usable mode instead of an error.
 */
package app.settings;

import android.content.Context;

public enum AspectMode {
    MODE_NONE,
    MODE_ZOOM,
    MODE_BOX,
    MODE_ORIGINAL,
    MODE_4_3,
    MODE_16_9,
    MODE_16_10;


    /**
     * Every array here must list its entries in the same order as the constants, because each is
     * read with ordinal(); a constant added without extending all five arrays makes its lookups
     * throw ArrayIndexOutOfBoundsException. Keys are matched case-insensitively, so a stored
     * "HEIGHT" resolves to the second constant, MODE_ZOOM.
     */
    public static String[] sKeys = new String[]{"full", "height", "width", "original", "4:3", "16:9", "16:10"};
    public static int[] sResourcesName = new int[]{
            ResourceIds.aspect_full,
            ResourceIds.aspect_zoom,
            ResourceIds.aspect_box,
            ResourceIds.aspect_original,
            ResourceIds.aspect_4_3,
            ResourceIds.aspect_16_9,
            ResourceIds.aspect_16_10
    };
    public static int[] sResourcesDescription = new int[]{
            ResourceIds.aspect_description_full,
            ResourceIds.aspect_description_zoom,
            ResourceIds.aspect_description_box,
            ResourceIds.aspect_description_original,
            ResourceIds.aspect_description_4_3,
            ResourceIds.aspect_description_16_9,
            ResourceIds.aspect_description_16_10
    };

    public static int[] sResourcesIcon = new int[]{
            DrawableIds.ic_player_aspect_full,
            DrawableIds.ic_player_aspect_zoom,
            DrawableIds.ic_player_aspect_box,
            DrawableIds.ic_player_aspect_none,
            DrawableIds.ic_player_aspect_4_3,
            DrawableIds.ic_player_aspect_16_9,
            DrawableIds.ic_player_aspect_16_10,
    };


    public static int[] sResourcesIconHide = new int[]{
            DrawableIds.ic_player_aspect_full_hide_b,
            DrawableIds.ic_player_aspect_zoom_hide_b,
            DrawableIds.ic_player_aspect_box_hide_b,
            DrawableIds.ic_player_aspect_none_hide_b,
            DrawableIds.ic_player_aspect_4_3_hide_b,
            DrawableIds.ic_player_aspect_16_9_hide_b,
            DrawableIds.ic_player_aspect_16_10_hide_b,
    };

    public String getAspecKey() {
        return sKeys[this.ordinal()];
    }
    public static int[] getAspectModeDescriptionResList(Context context) {
        return sResourcesDescription;
    }
    /**
     * Builds the descriptions in ordinal order, so index i of the result matches values()[i] and
     * can be turned back into a mode with getInstance(int).
     */
    public static String[] getAspectModeDescriptionStringList(Context context) {
        String[] list = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            list[i] = getAspectDescription(context, values()[i]);
        }
        return list;
    }
    /**
     * Returns the localized names in ordinal order, the same content as getAspectModeStringList
     * but typed for APIs that take CharSequence arrays.
     */
    public static CharSequence[] getAspectModeList(Context context) {
        CharSequence[] list = new CharSequence[values().length];
        for (int i = 0; i < values().length; i++) {
            list[i] = getAspectName(context, values()[i]);
        }
        return list;
    }

    public static String[] getAspectModeStringList(Context context) {
        String[] list = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            list[i] = getAspectName(context, values()[i]);
        }
        return list;
    }
    /**
     * Unlike getIconRes, this index is not range-checked: a value outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getAspectName(Context context, int m) {
        return context.getResources().getString(sResourcesName[m]);
    }

    public static String getAspectName(Context context, AspectMode mode) {
        return context.getResources().getString(sResourcesName[mode.ordinal()]);
    }

    public String getAspectName(Context context) {
        return context.getResources().getString(sResourcesName[this.ordinal()]);
    }

    public static String getAspectDescription(Context context, AspectMode mode) {
        return context.getResources().getString(sResourcesDescription[mode.ordinal()]);
    }

    public String getAspectDescription(Context context) {
        return context.getResources().getString(sResourcesDescription[this.ordinal()]);
    }

    public static AspectMode getDefault() {
        return AspectMode.MODE_NONE;
    }
    public static int[] getIconsRes() {
        return sResourcesIcon;
    }

    public static int[] getIconsResHide() {
        return sResourcesIconHide;
    }
    /**
     * Returns null instead of throwing when m is outside the array, for example -1 or 7, so
     * callers must check for null before unboxing.
     */
    public static Integer getIconResHide(int m) {
        if(m<0||m>=sResourcesIconHide.length) {
            return null;
        }
        return sResourcesIconHide[m];
    }
    public static Integer getIconRes(int m) {
        if(m<0||m>=sResourcesIcon.length) {
            return null;
        }
        return sResourcesIcon[m];
    }
    public static Integer getIconRes(AspectMode mode) {
        return getIconRes(mode.ordinal());
    }
    public static Integer getIconResHide(AspectMode mode) {
        return getIconResHide(mode.ordinal());
    }
    /**
     * Scans the keys in order and returns the constant at the first case-insensitive match, so
     * "16:9" gives MODE_16_9; anything unmatched gives MODE_NONE. A null type throws, since
     * equalsIgnoreCase is called on it.
     */
    public static AspectMode getInstance(String type) {
        int i =0;
        for (String key : sKeys) {
            if (type.equalsIgnoreCase(key)) {
                return AspectMode.values()[i];
            }
            i++;
        }
        return MODE_NONE;
    }
    /**
     * Uses the same matching as getInstance(String), which lets a caller tell a real "full" match
     * apart from the MODE_NONE fallback.
     */
    public static boolean isValidTag(String type) {
        for (String key : sKeys) {
            if (type.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
    /**
     * An out-of-range index, negative or above 6, is caught as ArrayIndexOutOfBoundsException,
     * logged, and replaced by getDefault(), which is MODE_NONE.
     */
    public static AspectMode getInstance(int type) {
        try {
            return AspectMode.values()[type];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AspectMode.getDefault();
    }

    /**
     * Behaves like getInstance(int), but the fallback is MODE_NONE given directly instead of
     * through getDefault().
     */
    public static AspectMode getAspectMode(int type) {
        try {
            return AspectMode.values()[type];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AspectMode.MODE_NONE;
    }
}

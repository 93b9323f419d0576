package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import app.BitmapUtils;

/**
 * The image helpers under the names the settings and content screens call them by; the work is
 * done by BitmapUtils.
 */
public class ImageUtils {

    public static Drawable withAlpha(Drawable drawable, float alpha) {
        return BitmapUtils.withAlpha(drawable, alpha);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return BitmapUtils.drawableToBitmap(drawable);
    }

    public static Bitmap toImage(Drawable drawable) {
        return BitmapUtils.drawableToBitmap(drawable);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return BitmapUtils.toDrawable(bitmap);
    }

    public static Bitmap resize(Drawable drawable, int width, int height) {
        return BitmapUtils.drawableToBitmap(drawable, width, height);
    }

    public static Bitmap toResizedBitmap(Drawable drawable, int width, int height) {
        return BitmapUtils.drawableToBitmap(drawable, width, height);
    }

    public static Bitmap decodeBitmap(Context context, int imageResId) {
        return BitmapUtils.bitmapFromResource(context, imageResId);
    }

    /**
     * Person images are shown cut to a circle.
     */
    public static Bitmap process(Bitmap bitmap) {
        return BitmapUtils.cropToCircle(bitmap);
    }

    public static Bitmap prepare(Bitmap bitmap) {
        return BitmapUtils.cropToCircle(bitmap);
    }

    public static Bitmap loadBitmap(String fileName) {
        return BitmapUtils.loadFromCache(fileName);
    }

    public static void saveIcon(String fileName, String url) {
        BitmapUtils.saveImage(fileName, url);
    }

    /**
     * A disabled row's icon is a grey copy; the enabled one is returned as it is.
     */
    public static Drawable applyEnabledState(Context context, Drawable drawable, boolean enabled) {
        if (enabled || drawable == null) return drawable;
        return BitmapUtils.toGrayscale(BitmapUtils.mutateDrawable(context, drawable, true));
    }

    public static Drawable applyState(Context context, Drawable drawable, boolean enabled) {
        return applyEnabledState(context, drawable, enabled);
    }

    public static Drawable tint(Context context, Drawable drawable, boolean enabled) {
        return applyEnabledState(context, drawable, enabled);
    }

    public static Drawable tintForState(Context context, Drawable drawable, boolean enabled) {
        return applyEnabledState(context, drawable, enabled);
    }

    public static Drawable prepareIcon(Context context, Drawable drawable, boolean enabled) {
        return applyEnabledState(context, drawable, enabled);
    }

    public static int getImage(String genre, boolean categorize) {
        return BitmapUtils.getGenreIcon(genre, categorize);
    }

    public static int getImageUrl(String genre, boolean categorize) {
        return BitmapUtils.getGenreIcon(genre, categorize);
    }

    public static ArrayList<String> getColorNames(Context context, String[] colorKeys) {
        return BitmapUtils.getColorNames(context, colorKeys);
    }

    public static ArrayList<String> getPaletteNames(Context context, String[] colorKeys) {
        return BitmapUtils.getColorNames(context, colorKeys);
    }

    public static ArrayList<String> preparePalette(Context context, String[] colorKeys) {
        return BitmapUtils.getColorNames(context, colorKeys);
    }

    public static ArrayList<String> getColorHexCodes(String[] colorKeys) {
        return BitmapUtils.getColorHexes(colorKeys);
    }

    public static ArrayList<String> getPaletteHexes(String[] colorKeys) {
        return BitmapUtils.getColorHexes(colorKeys);
    }

    public static ArrayList<String> preparePaletteValues(String[] colorKeys) {
        return BitmapUtils.getColorHexes(colorKeys);
    }

    /**
     * A color list is a comma separated list of color keys; this gives their hex codes in order.
     */
    public static ArrayList<String> splitColors(String colorList) {
        return BitmapUtils.getColorHexes(colorKeys(colorList));
    }

    /**
     * Display names of the color keys in a comma separated color list, in order.
     */
    public static ArrayList<String> translateColors(Context context, String colorList) {
        return BitmapUtils.getColorNames(context, colorKeys(colorList));
    }

    public static String[] colorKeys(String colorList) {
        if (colorList == null || colorList.trim().isEmpty()) return new String[0];
        String[] keys = colorList.split(",");
        for (int i = 0; i < keys.length; i++)
            keys[i] = keys[i].trim();
        return keys;
    }

    /**
     * The palette colors (ThemeColors.palette) named by their color keys, in order.
     */
    public static ArrayList<String> getColorNames(Context context, List<Integer> colors) {
        return BitmapUtils.getColorNames(context, paletteKeys(colors));
    }

    public static ArrayList<String> getPaletteNames(Context context, List<Integer> colors) {
        return getColorNames(context, colors);
    }

    public static ArrayList<String> preparePalette(Context context, List<Integer> colors) {
        return getColorNames(context, colors);
    }

    /**
     * The palette colors as "#RRGGBB" strings, in order.
     */
    public static ArrayList<String> getColorHexCodes(List<Integer> colors) {
        ArrayList<String> list = new ArrayList<>();
        for (Integer color : colors)
            list.add(String.format("#%06X", 0xFFFFFF & color));
        return list;
    }

    public static ArrayList<String> getPaletteHexes(List<Integer> colors) {
        return getColorHexCodes(colors);
    }

    public static ArrayList<String> preparePaletteValues(List<Integer> colors) {
        return getColorHexCodes(colors);
    }

    /**
     * The ThemeColors.COLOR_NAMES key of each color; a color that is not in that list keeps its
     * hex code.
     */
    public static String[] paletteKeys(List<Integer> colors) {
        List<Integer> known = ThemeColors.getColorList();
        String[] keys = new String[colors.size()];
        for (int i = 0; i < keys.length; i++) {
            int index = known.indexOf(colors.get(i));
            keys[i] = index >= 0 ? ThemeColors.COLOR_NAMES[index] : String.format("#%06X", 0xFFFFFF & colors.get(i));
        }
        return keys;
    }
}

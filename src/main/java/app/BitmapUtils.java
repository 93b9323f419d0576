/*
 * Static helpers that shape and convert bitmaps and drawables. They cache downloaded images as PNG
 * files in FileStore's cache directory and read them back by the same file name. They also map
 * colour keys and free-form genre text to display names, hex strings and drawable resources. The
 * class keeps no state. saveImage is asynchronous: the file appears only after the ImageLoader
 * completion callback runs, so a loadFromCache call for that name made earlier returns null.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.settings.FileStore;
import app.settings.ImageLoader;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Has no fields and every method is static, so calls are independent apart from the shared cache
 * directory used by saveImage and loadFromCache.
 */
public class BitmapUtils {
    /**
     * Returns a new ARGB_8888 bitmap the same size as the source, opaque inside a centred circle
     * and transparent outside it. The source bitmap is only read.
     */
    public static Bitmap cropToCircle(Bitmap source) {
        Bitmap output;

        output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Under SRC_IN only the alpha of this paint matters, because the drawn source pixels
        // replace its RGB. An opaque alpha keeps the inside of the circle fully visible.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        paint.setAntiAlias(true);
        // Fills the whole output with fully transparent pixels, which become the area outside the
        // circle.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The radius comes from the shorter side, so the circle always fits. For a 200x100 source,
        // the centre is (100, 50) and the radius is 50, using integer division.
        int size = Math.min(source.getWidth(), source.getHeight());
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, size / 2, paint);

        // SRC_IN keeps source pixels only where the circle already has alpha, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rects are equal, so the bitmap is copied pixel for pixel with
        // no scaling.
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * Reads a file written by saveImage under the same name. Returns null when the file is absent,
     * when BitmapFactory cannot decode it, or when any exception is caught.
     */
    @Nullable
    public static Bitmap loadFromCache(@NonNull final String fileName) {
        try {
            File cache = FileStore.cacheDir();
            File f = new File(cache, fileName);
            if (f.exists()) {
                return BitmapFactory.decodeFile(f.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as the three-argument form, with no view to update.
     */
    public static void saveImage(@NonNull final String fileName, final String url ) {
        saveImage(fileName, url, null);
    }

    /**
     * Starts an asynchronous load through ImageLoader and returns at once. On completion, the
     * bitmap is written to the cache directory as fileName. Start and failure callbacks do
     * nothing, so a failed load writes no file and leaves the view untouched.
     */
    public static void saveImage(@NonNull final String fileName, final String url, final ImageView imageView ) {
        ImageLoader.getInstance().loadWithListener(url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    Log.i(FileStore.TAG, "SAVE IMAGE " + fileName);

                    File cache = FileStore.cacheDir();
                    File f = new File(cache, fileName);
                    // FileOutputStream replaces any existing file with this name.
                    FileOutputStream fou = new FileOutputStream(f);
                    // PNG is lossless, so the quality argument 10 does not lower image fidelity.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fou);
                    fou.close();
                    Log.i(FileStore.TAG, "SAVE IMAGE SUCCESS " + f.getCanonicalPath());

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(FileStore.TAG, "SAVE IMAGE ERROR " + fileName);

                }

                // Runs after the try/catch, so the view still shows the loaded bitmap even when
                // writing the file failed.
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * Returns null for resource id 0. Bitmap resources are decoded at their stored pixel size, and
     * vector resources are drawn at their intrinsic size. Any other drawable type throws
     * IllegalArgumentException.
     */
    public static Bitmap bitmapFromResource(Context context, @DrawableRes int imageResId) {
        if (imageResId != 0) {
            // The drawable is used only to choose a branch. A null result matches neither
            // instanceof test and ends in the exception below.
            Drawable d = AppCompatResources.getDrawable(context, imageResId);

            if (d instanceof BitmapDrawable) {
                // NOTE: Equal source and target densities ensure that the bitmap is loaded unscaled.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                opts.inDensity = 1;
                opts.inTargetDensity = 1;

                // load the bitmap using BitmapFactory and the options we created above, so that it is not scaled
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageResId, opts);
                if (bmp != null) {
                    // NOTE: Clear the density so the bitmap is drawn without density scaling.
                    bmp.setDensity(Bitmap.DENSITY_NONE);
                }
                return bmp;
            } else if (d instanceof VectorDrawableCompat || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && d instanceof VectorDrawable)) {
                // The intrinsic width and height are already in device pixels, and the bitmap is
                // created at exactly that size.
                Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);

                bitmap.setDensity(Bitmap.DENSITY_NONE);

                return bitmap;
            } else {
                // Covers every other drawable class, such as shape, colour or layer drawables.
                throw new IllegalArgumentException("unsupported drawable type");
            }
        } else {
            return null;
        }
    }


    /**
     * Saturation 0 turns each colour into its grey level. The filter is set on the given instance,
     * which is returned; null is returned as null.
     */
    public static Drawable toGrayscale(@Nullable Drawable drawable) {
        if (drawable != null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            drawable.setColorFilter(filter);
        }
        return drawable;
    }

    /**
     * A ShapeDrawable with a rectangle shape fills whatever bounds it is given with the single
     * paint colour.
     */
    public static Drawable colorDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Renders to a bitmap of exactly width x height, except for BitmapDrawable, whose own bitmap
     * is returned and the sizes are ignored. Other drawable types throw IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable ||
                drawable instanceof AdaptiveIconDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * newDrawable().mutate() gives an instance whose state is separate from other drawables built
     * from the same constant state, so changing it leaves them unchanged.
     */
    public static Drawable mutateDrawable(Context context, Drawable drawable, boolean useCache) {
        return drawable.getConstantState().newDrawable().mutate();
    }

    /**
     * Wraps the bitmap with the application's Resources, so the drawable uses the app's display
     * density. Returns null if construction throws.
     */
    public static Drawable toDrawable(@NonNull Bitmap bitmap) {
        BitmapDrawable drawable = null;
        try {
            drawable = new BitmapDrawable(ApplicationBase.getInstance().getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * alpha is a fraction where 1 is opaque. The change is applied to a mutated copy, so the
     * passed drawable keeps its own alpha. A drawable without constant state is returned
     * unchanged.
     */
    public static Drawable withAlpha(Drawable drawable, float alpha) {
        if (drawable != null && drawable.getConstantState() != null) {
            drawable = drawable.getConstantState().newDrawable().mutate();
            // The cast truncates, so 0.5f gives 127, not 128.
            drawable.setAlpha((int) (alpha * 255));
        }
        return drawable;
    }


    /**
     * Uses the drawable's intrinsic size, unlike the sized overload. Any drawable type is
     * accepted, because non-bitmap drawables are simply drawn onto a new canvas.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable with no bitmap falls through and is drawn like any other drawable.
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if(drawable == null) {
            return null;
        } else if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Without an intrinsic size a bitmap of 1x1 pixel is created
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns one localized name per key, in the same order as the keys. Unknown keys give "", so
     * the result is index-aligned with getColorHexes for the same array. A null key throws
     * NullPointerException from the string switch.
     */
    @NonNull
    public static ArrayList<String> getColorNames(Context context, @NonNull String[] colorKeys) {
        String value;
        ArrayList<String> list = new ArrayList<>();
        for (String colorKey : colorKeys) {
            switch (colorKey) {
                case "white":
                    value = context.getResources().getString(R.string.setting_profile_color_white);
                    break;
                case "black":
                    value = context.getResources().getString(R.string.setting_profile_color_black);
                    break;
                case "red":
                    value = context.getResources().getString(R.string.setting_profile_color_red);
                    break;
                case "orange":
                    value = context.getResources().getString(R.string.setting_profile_color_orange);
                    break;
                case "yellow":
                    value = context.getResources().getString(R.string.setting_profile_color_yellow);
                    break;
                case "green":
                    value = context.getResources().getString(R.string.setting_profile_color_green);
                    break;
                case "blue":
                    value = context.getResources().getString(R.string.setting_profile_color_blue);
                    break;
                case "indigo":
                    value = context.getResources().getString(R.string.setting_profile_color_indigo);
                    break;
                case "violet":
                    value = context.getResources().getString(R.string.setting_profile_color_violet);
                    break;
                // An empty string keeps the list the same length as colorKeys instead of skipping
                // the key.
                default:
                    value = "";
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Uses the same nine keys as getColorNames, so results for one array line up by index. Unknown
     * keys give "".
     */
    @NonNull
    public static ArrayList<String> getColorHexes(@NonNull String[] colorKeys) {
        String value;
        ArrayList<String> list = new ArrayList<>();
        for (String colorKey : colorKeys) {
            switch (colorKey) {
                case "white":
                    value = "#ffffff";
                    break;
                case "black":
                    value = "#000000";
                    break;
                case "red":
                    value = "#ff0000";
                    break;
                case "orange":
                    value = "#ff7500";
                    break;
                case "yellow":
                    value = "#f5cf00";
                    break;
                case "green":
                    value = "#00ff30";
                    break;
                case "blue":
                    value = "#00ffff";
                    break;
                case "indigo":
                    value = "#0000ff";
                    break;
                case "violet":
                    value = "#6100a7";
                    break;
                default:
                    value = "";
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Picks an icon by substring match on the lowercased, trimmed text, checking English and
     * Russian stems. The first branch that matches wins. Returns 0 when nothing matches and
     * categorize is false, and ic_category when categorize is true.
     */
    @DrawableRes
    public static int getGenreIcon(final String trim, boolean categorize) {
        int icon = 0;
        // Lowercasing makes matches case-insensitive. contains() matches stems anywhere, so
        // "wildlife documentary" hits the animal branch.
        final String k = trim.toLowerCase().trim();

        // Branch order decides ties. For example, "sports news" contains "news", so it gets the
        // news icon before the sport branch is reached.
        if(k.contains("природа") || k.contains("животн")  ||  k.contains("animal") || k.contains("wildlife")) {
            icon = R.drawable.ic_menu_genre_animal;
        }

        else if(k.contains("arts") || k.contains("искусство") || k.contains("живопись")) {
            icon = R.drawable.ic_menu_genre_art;
        }

        else if(k.contains("drama") || k.contains("драма")) {
            icon = R.drawable.ic_menu_genre_drama;
        }

        else if(k.contains("comedy") || k.contains("комедия")) {
            icon = R.drawable.ic_menu_genre_comedy;
        }

        else if(k.contains("education") || k.contains("образован")  ||  k.contains("культур")) {
            icon = R.drawable.ic_menu_genre_education;
        }

        else if(k.contains("entertainment") || k.contains("развл")  ||  k.contains("show") || k.contains("шоу")) {
            icon = R.drawable.ic_menu_genre_entertainment;
        }

        else if(k.contains("мульт") || k.contains("mult") || k.contains("family") || k.contains("семейн") || k.contains("kids") || k.contains("детск")) {
            icon = R.drawable.ic_menu_genre_child;
        }

        else if(k.contains("gaming") || k.contains("game") || k.contains("play") || k.contains("игр")) {
            icon = R.drawable.ic_menu_genre_game;
        }

        else if(k.contains("music") || k.contains("музык") || k.contains("клип")) {
            icon = R.drawable.ic_menu_genre_music;
        }

        else if(k.contains("news") || k.contains("новости")) {
            icon = R.drawable.ic_menu_genre_news;
        }

        else if(k.contains("premier") || k.contains("премьера")) {
            icon = R.drawable.ic_menu_genre_premier;
        }

        else if(k.contains("худож")) {
            // This branch comes before the movie branch, so text containing both this stem and the
            // film stem gets cinema2.
            icon = R.drawable.ic_menu_genre_cinema2;
        }

        else if(k.contains("movie") || k.contains("фильм")) {
            icon = R.drawable.ic_menu_genre_cinema;
        }

        else if(k.contains("serial") || k.contains("сериал")) {
            icon = R.drawable.ic_menu_genre_serial;
        }

        else if(k.contains("передача")) {
            icon = R.drawable.ic_menu_genre_tv;
        }

        else if(k.contains("sport") || k.contains("спорт")) {
            icon = R.drawable.ic_menu_genre_sport;
        }

        else if(k.contains("mystic") || k.contains("мистика")) {
            icon = R.drawable.ic_menu_genre_mystery;
        }

        else if(k.contains("new") || k.contains("новинк")) {
            // The news branch is checked first, so this branch only catches text containing "new"
            // but not "news", such as "new releases".
            icon = R.drawable.ic_menu_genre_new;
        }

        else if(k.contains("adventur") || k.contains("travel") || k.contains("приключен") || k.contains("путешеств")) {
            icon = R.drawable.ic_menu_genre_adventure;
        }

        else if(k.contains("action") || k.contains("боевик")) {
            icon = R.drawable.ic_menu_genre_action;
        }

        else if(k.contains("детектив") || k.contains("detective")) {
            icon = R.drawable.ic_menu_genre_detective;
        }

        else if(categorize) icon = R.drawable.ic_category;

        // 0 means no icon, matching the 0 that bitmapFromResource treats as no resource.
        return icon;
    }
}

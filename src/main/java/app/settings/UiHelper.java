/*
 * Static helpers that build small UI pieces: inflated arrow views in a light font, RelativeLayout
 * params that center arrows vertically with a side margin, GradientDrawable shapes, shadowed
 * bitmaps and a five-star rating row. The shadow drawables first render a shape to a bitmap
 * through LogoRenderer, then createShadowBitmap draws a blurred, offset shadow behind it. No state
 * is kept between calls.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/** This is helper class for create the UI Views */

public class UiHelper {

    public static View createArrowRight(Context context) {

        // Inflating with a null root leaves the returned view without a parent and without layout
        // params from its XML root; the arrow layout-param helpers below build such params. The
        // cast throws if the layout's root is not a LinearLayout.
        LinearLayout arrowNext = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_arrow_right, null);

        FontUtils.applyStyle(arrowNext, FontUtils.FontStyle.light);

        return arrowNext;
    }

    public static View createArrowBack(Context context) {

        LinearLayout arrowNext = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_arrow_back, null);

        FontUtils.applyStyle(arrowNext, FontUtils.FontStyle.light);

        return arrowNext;
    }

    public static RelativeLayout.LayoutParams getArrowRightLayoutParams(Context context){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The right arrow gets a right margin; the left-arrow params below put the same dimension
        // on the left.
        params.setMargins(0,0, context.getResources().getDimensionPixelOffset(R.dimen.arrow_padding_horizontal),0);

        return params;
    }

    public static RelativeLayout.LayoutParams getArrowLeftLayoutParams(Context context){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.arrow_padding_horizontal),0,0,0);

        return params;
    }

    /**
     * The fixed 200x200 intrinsic size gives the shadow helpers a concrete bitmap size; corners
     * stay square and a 3px dark gray stroke outlines the shape.
     */
    public static Drawable createShapeDrawable(int color, int shape) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        drawable.setColor(color);
        drawable.setSize(200,200);
        drawable.setStroke(3, Color.DKGRAY);

        return drawable;
    }

    public static GradientDrawable createRoundedRectDrawable(int color, int r) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x and y radii for the four corners, so every corner gets radius r.
        drawable.setCornerRadii(new float[] { r, r, r, r, r, r, r, r });
        drawable.setColor(color);

        return drawable;
    }

    public static Drawable createRectShadowDrawable(int color) {

        Bitmap bmp = LogoRenderer.toBitmap(createShapeDrawable(color, GradientDrawable.RECTANGLE));
        // Shadow size equals the bitmap size, so the shape is shrunk to make room for the 1px
        // right and 3px down offset, with a blur radius of 5.
        Bitmap bmpShad = createShadowBitmap(bmp, bmp.getHeight(), bmp.getWidth(), Color.BLACK, 5, 1.0f, 3.0f);

        return new BitmapDrawable(ApplicationBase.getInstance().getResources(), bmpShad);
    }

    public static GradientDrawable createRoundedOvalDrawable(int color, int r) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // GradientDrawable applies corner radii only to rectangles, so for this oval they have no
        // effect on the outline.
        drawable.setCornerRadii(new float[] { r, r, r, r, r, r, r, r });
        drawable.setColor(color);

        return drawable;
    }

    public static Drawable createCircleShadowDrawable(int color) {

        Bitmap bmp = LogoRenderer.toBitmap(createShapeDrawable(color, GradientDrawable.OVAL));
        Bitmap bmpShad = createShadowBitmap(bmp, bmp.getHeight(), bmp.getWidth(), Color.BLACK, 5, 1.0f, 3.0f);

        return new BitmapDrawable(ApplicationBase.getInstance().getResources(), bmpShad);
    }

    /**
     * Builds an alpha mask of the shifted copy minus the unshifted shape: the shape is drawn
     * scaled to fit, then SRC_OUT draws the shifted copy and keeps only the pixels outside it. The
     * mask is then painted blurred in shadowColor, and the shape is drawn on top. Example: a
     * 200x200 source with dx 1 and dy 3 is fit into 199x197; CENTER keeps the aspect ratio with
     * scale 197/200 = 0.985, giving 197x197 centered horizontally.
     */
    public static Bitmap createShadowBitmap(Bitmap source, int shadowHeight, int shadowWidth, int shadowColor, int radius, float dx, float dy) {

        Bitmap mask = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);

        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, source.getWidth(), source.getHeight());
        RectF dst = new RectF(0, 0, shadowWidth - dx, shadowHeight - dy);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Matrix dropShadow = new Matrix(scaleToFit);
        dropShadow.postTranslate(dx, dy);

        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(source, scaleToFit, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(source, dropShadow, paint);
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);
        Bitmap ret = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        retCanvas.drawBitmap(mask, 0, 0, paint);
        retCanvas.drawBitmap(source, scaleToFit, null);
        // Only the temporary mask is recycled; source stays usable and ret belongs to the caller.
        mask.recycle();

        return ret;
    }

    public static View createArrowText(Context context) {

        return createArrowText(context, true);
    }

    public static View createArrowText(Context context, boolean arrowIctoImgVisible) {

        LinearLayout arrowNext = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_arrow_text, null);

        View arrowtoImg = arrowNext.findViewById(R.id.arrow_text);
        // The layout must contain arrow_text, otherwise this call throws on null.
        arrowtoImg.setVisibility(arrowIctoImgVisible ? View.VISIBLE : View.GONE);

        FontUtils.applyStyle(arrowNext, FontUtils.FontStyle.light);

        return arrowNext;
    }

    public static void setRating(final LinearLayout container, float rating) {

        setRating(container, rating, R.color.yellow_soft);
    }

    public static void setRating(final LinearLayout container, float rating, int colorId) {

        // A rating of 0 or below leaves the container untouched, including its visibility.
        // Otherwise five stars are added after any views the container already holds.
        if (rating > 0.0f) {

            Context context = container.getContext();
            container.setVisibility(View.VISIBLE);

            for (int i = 0; i < 5; i++){

                Drawable iconStarEmpty = AppCompatResources.getDrawable(context, R.drawable.ic_star_empty);
                Drawable iconStarHalf = AppCompatResources.getDrawable(context, R.drawable.ic_star_half);
                Drawable iconStarFull = AppCompatResources.getDrawable(context, R.drawable.ic_star_full);

                DrawableCompat.setTint(iconStarEmpty, ContextCompat.getColor(context, colorId));
                DrawableCompat.setTint(iconStarHalf, ContextCompat.getColor(context, colorId));
                DrawableCompat.setTint(iconStarFull, ContextCompat.getColor(context, colorId));

                ImageView iconStart = new ImageView(context);
                int padding = iconStart.getResources().getDimensionPixelSize(R.dimen.base_rating_star_padding);
                iconStart.setPadding(padding,0,padding,0);
                iconStart.setMinimumWidth(iconStart.getResources().getDimensionPixelSize(R.dimen.base_rating_star_size));

                // Star i is full when the whole part of the rating exceeds i, half when i equals
                // the whole part and a fraction remains, and empty otherwise. Example: 3.5 gives
                // full, full, full, half, empty; 3.0 gives three full and two empty; 7 gives five
                // full.
                if ((int)rating > i ) {
                    iconStart.setImageDrawable(iconStarFull);
                } else if ((int)rating == i && (int)rating < rating) {
                    iconStart.setImageDrawable(iconStarHalf);
                } else {
                    iconStart.setImageDrawable(iconStarEmpty);
                }

                container.addView(iconStart);
            }
        }
    }

}

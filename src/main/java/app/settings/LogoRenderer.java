package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Inflates a logo template off-screen and draws it into a bitmap.
 */
public class LogoRenderer {
    public enum LogoStyle {
        logo_thumb,
        logo_thumb_shadow,
        logo_poster_shadow,
        logo_squad_shadow
    };


    /**
     * Width is passed as 0, so the badge is scaled by imageHeight when that is positive.
     */
    public static Bitmap render(Context context, LogoStyle logoStyle, int imageHeight, Bitmap logo, Badge badge) {
        View logoView = createView(context, logoStyle, 0, imageHeight, logo, badge);

        return toBitmap(logoView);
    }

    public static Bitmap render(Context context, LogoStyle logoStyle, Bitmap logo) {
        View logoView = createView(context, logoStyle, 0, 0, logo, null);

        return toBitmap(logoView);
    }


    public static View createView(Context context, LogoStyle logoStyle, int width, int imageHeight, Bitmap logo, Badge badge) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Used only for badge scaling: imageHeight if it is positive, otherwise width.
        int scaleHeight;
        int marginPadding = context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding);
        if (imageHeight > 0)
            scaleHeight = imageHeight;
        else
            scaleHeight = width;

        // The result stays null for any style without a case below, so a new LogoStyle constant
        // needs its own branch.
        View logoView = null;
        switch (logoStyle) {
            case logo_thumb:
            case logo_thumb_shadow:

                // Inflating with a null parent drops the template root's layout params. toBitmap
                // sets its own.
                logoView = inflater.inflate(R.layout.logo_template_thumb_shadow, null);
                FrameLayout root = logoView.findViewById(R.id.root);
                ImageView imageLogo = logoView.findViewById(R.id.logo);
                imageLogo.setBackgroundColor(ThemeColors.getPlaceholderColor(context));
                imageLogo.getLayoutParams().width = width - marginPadding;
                // A thumb is 2:3. For example, width 200 and padding 10 give 190 by 290.
                imageLogo.getLayoutParams().height = (int)(width * 1.5f) - marginPadding;
                if (logo != null) {
                    imageLogo.setImageBitmap(logo);
                    imageLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (badge != null)
                    badge.bind(context, scaleHeight, logoView.findViewById(R.id.badge));

                break;

            // A square image whose sides are the poster width, over a circular shadow background.
            case logo_squad_shadow:

                logoView = inflater.inflate(R.layout.logo_template_thumb_shadow, null);
                logoView.setBackground(AppCompatResources.getDrawable(context, R.drawable.shadow_circular));

                imageLogo = logoView.findViewById(R.id.logo);
                imageLogo.setBackgroundColor(ThemeColors.getPlaceholderColor(context));
                imageLogo.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_width) - marginPadding;
                imageLogo.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_width) - marginPadding;
                if (logo != null) {
                    imageLogo.setImageBitmap(logo);
                    imageLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (badge != null)
                    badge.bind(context, scaleHeight, logoView.findViewById(R.id.badge));

                break;
            case logo_poster_shadow:

                logoView = inflater.inflate(R.layout.logo_template_thumb_shadow, null);
                imageLogo = logoView.findViewById(R.id.logo);
                imageLogo.setBackgroundColor(ThemeColors.getPlaceholderColor(context));
                imageLogo.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_width) - marginPadding;
                imageLogo.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.poster_movie_height) - marginPadding;
                if (logo != null) {
                    imageLogo.setImageBitmap(logo);
                    imageLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if (badge != null)
                    badge.bind(context, scaleHeight, logoView.findViewById(R.id.badge));

                break;
        }

        return logoView;
    }

    /**
     * Measures with no size limit, so the view takes its content size. A zero measured size makes
     * createBitmap throw, and null is returned.
     */
    public static Bitmap toBitmap(View view) {

        try {
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(b);
            view.draw(c);

            return b;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable needs a positive intrinsic width
     * and height, because createBitmap throws when either is 0 or less.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

}

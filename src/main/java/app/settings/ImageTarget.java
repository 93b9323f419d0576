package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The view an image is loaded into.
 */
public interface ImageTarget extends Sized {
    ScaleType getScaleType();

    View getView();

    void setDrawable(Drawable drawable, View target);

    void setBitmap(Bitmap bitmap, View target);
}

/*
 * Adapts an ImageView as a ViewTarget: it puts drawables and bitmaps into the view, starting
 * animated drawables, and reports size and scale type from the view in viewReference. When the
 * base class reports no usable size, getHeight and getWidth fall back to the ImageView's private
 * max-height and max-width fields, read by reflection.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class ImageViewTarget extends ViewTarget {
    public ImageViewTarget(ImageView target) {
        super(target);
    }

    @Override
    public int getHeight() {
        int result = super.getHeight();
        // A result of zero or less counts as unknown; if viewReference yields no view, that
        // non-positive value is returned unchanged.
        if (result <= 0) {
            ImageView target = (ImageView) viewReference.get();
            if (target != null) {
                result = getFieldValue(target, "mMaxHeight");
            }
        }
        return result;
    }

    @Override
    public int getWidth() {
        int result = super.getWidth();
        if (result <= 0) {
            ImageView target = (ImageView) viewReference.get();
            if (target != null) {
                result = getFieldValue(target, "mMaxWidth");
            }
        }
        return result;
    }

    @Override
    public ScaleType getScaleType() {
        ImageView target = (ImageView) viewReference.get();
        if (target != null) {
            return ScaleType.fromImageView(target);
        }
        return super.getScaleType();
    }

    @Override
    public ImageView getView() {
        return (ImageView) super.getView();
    }

    @Override
    public void setDrawable(Drawable drawable, View target) {
        ((ImageView) target).setImageDrawable(drawable);
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap, View target) {
        ((ImageView) target).setImageBitmap(bitmap);
    }

    public static int getFieldValue(Object object, String fieldName) {
        int value = 0;

        try {
            Field field = ImageView.class.getDeclaredField(fieldName);

            field.setAccessible(true);

            int fieldValue = (Integer) field.get(object);
            // Only values strictly between zero and Integer.MAX_VALUE are used, so a maximum of
            // Integer.MAX_VALUE or a failed lookup yields 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            AndroidUtils.logException("ImageViewTarget", e);
        }

        return value;
    }
}

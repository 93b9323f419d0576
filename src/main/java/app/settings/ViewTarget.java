package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * An image target over a view, held weakly so a pending load does not keep the view alive. The
 * size is the view's laid-out size, else its layout params' size; 0 while neither is known.
 */
public abstract class ViewTarget implements ImageTarget {
    public final WeakReference<View> viewReference;

    public ViewTarget(View view) {
        this.viewReference = new WeakReference<>(view);
    }

    @Override
    public int getWidth() {
        View view = viewReference.get();
        if (view == null) {
            return 0;
        }
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.width > 0 ? params.width : 0;
    }

    @Override
    public int getHeight() {
        View view = viewReference.get();
        if (view == null) {
            return 0;
        }
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.height > 0 ? params.height : 0;
    }

    @Override
    public ScaleType getScaleType() {
        return ScaleType.CROP;
    }

    @Override
    public View getView() {
        return viewReference.get();
    }

    @Override
    public abstract void setDrawable(Drawable drawable, View target);

    @Override
    public abstract void setBitmap(Bitmap bitmap, View target);

    /** Shows the bitmap in the target view while that view is still alive. */
    @Override
    public void setBitmap(Bitmap bitmap) {
        View target = getView();
        if (target != null) {
            setBitmap(bitmap, target);
        }
    }
}

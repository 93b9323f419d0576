package app.settings;

import android.graphics.Bitmap;

/**
 * Special transformation implementation that will pass a bitmap through with
 * no effects.
 */
public final class BitmapPassThrough implements BitmapTransform {

    /**
     * Hands the bitmap on unchanged and ignores config.
     */
    @Override
    public void transform(Bitmap bitmap, Sized sized, TransformConfig config) {
        sized.setBitmap(bitmap);
    }
}

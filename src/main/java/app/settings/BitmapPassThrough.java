package app.settings;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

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

    /**
     * As transform: the image loader's target gets the bitmap unchanged.
     */
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}

package app.settings;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Puts a loaded bitmap on its target, with or without an effect. The image loader takes it as
 * its displayer.
 */
public interface BitmapTransform extends BitmapDisplayer {
    void transform(Bitmap bitmap, Sized sized, TransformConfig config);
}

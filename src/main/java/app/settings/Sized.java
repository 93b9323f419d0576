package app.settings;

import android.graphics.Bitmap;

/**
 * Anything with a size in pixels; 0 or less means unknown.
 */
public interface Sized {
    int getWidth();

    int getHeight();

    /** Takes the bitmap a transform produced for this target. */
    void setBitmap(Bitmap bitmap);
}

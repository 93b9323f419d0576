package app.settings;

import android.graphics.BitmapFactory;

/**
 * Options of one image load: where it goes, a caller's tag, whether it may be cached, and how the
 * bitmap is decoded.
 */
public class ImageOptions {
    public ImageTarget target;
    public Object tag;
    public boolean cacheable = true;
    public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public ImageTarget getTarget() {
        return target;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }
}

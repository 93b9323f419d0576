package app.settings;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Cache of decoded bitmaps by key.
 */
public interface BitmapCache {
    /**
     * Returns false when the entry was not stored.
     */
    boolean put(String key, Bitmap value);

    /**
     * Returns null when nothing is stored under the key.
     */
    Bitmap get(String key);

    /**
     * Returns the removed bitmap, or null when there was none.
     */
    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}

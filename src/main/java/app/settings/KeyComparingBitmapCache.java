/*
 * Wraps another BitmapCache so keys the comparator rates equal share one slot: put first removes a
 * matching stored key, then stores the new one. Every other call goes straight to the wrapped
 * cache.
 */
package app.settings;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

public class KeyComparingBitmapCache implements BitmapCache {
    public final BitmapCache cache;
    public final Comparator<String> comparator;

    public KeyComparingBitmapCache(BitmapCache cache, Comparator<String> comparator) {
        this.cache = cache;
        this.comparator = comparator;
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public Bitmap remove(String key) {
        return cache.remove(key);
    }

    @Override
    public boolean put(String key, Bitmap data) {
        // Drop an existing entry whose key the comparator treats as equal
        synchronized (cache) {
            // The scan and removal run while holding the wrapped cache's lock.
            String doubleKey = null;
            for (String oldKey : cache.keys()) {
                if (comparator.compare(key, oldKey) == 0) {
                    doubleKey = oldKey;
                    // Only the first matching key is removed; any further matches stay.
                    break;
                }
            }

            if (doubleKey != null) {
                cache.remove(doubleKey);
            }
        }

        return cache.put(key, data);
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public Collection<String> keys() {
        return cache.keys();
    }
}

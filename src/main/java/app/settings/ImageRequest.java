/*
 * Holds the parameters of one image load in final fields, taking the target, tag, cache flag and
 * decode options from an ImageOptions at construction. The decode options are copied field by
 * field into a new BitmapFactory.Options, so later changes to the source's fields do not reach the
 * request. Object fields such as inTempStorage and inBitmap still refer to the same objects as the
 * source.
 */
package app.settings;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Build;

public class ImageRequest {
    public final String key;
    public final String url;
    public final Size size;
    public final ImageTarget target;
    public final ScaleType scaleType;
    public final ImageLoader.ImageLoadListener callback;
    public final Object tag;
    public final boolean cacheable;
    public final BitmapFactory.Options decodeOptions;

    /**
     * options must be non-null, since its getters are called directly.
     */
    public ImageRequest(String key, String url, String cacheKey, Size size, ScaleType scaleType, ImageLoader.ImageLoadListener callback,
                        ImageOptions options) {
        this.key = key;
        this.url = url;
        this.size = size;
        this.target = options.getTarget();
        this.scaleType = scaleType;
        this.callback = callback;
        this.tag = options.getTag();
        this.cacheable = options.isCacheable();
        this.decodeOptions = new BitmapFactory.Options();
        copyOptions(options.getDecodeOptions(), decodeOptions);
    }

    /**
     * Fields added in later platform versions are copied only when the running SDK has them:
     * inPreferQualityOverSpeed from API 10, and inBitmap and inMutable from API 11.
     */
    public final void copyOptions(BitmapFactory.Options src, BitmapFactory.Options dest) {
        dest.inDensity = src.inDensity;
        dest.inDither = src.inDither;
        dest.inInputShareable = src.inInputShareable;
        dest.inJustDecodeBounds = src.inJustDecodeBounds;
        dest.inPreferredConfig = src.inPreferredConfig;
        dest.inPurgeable = src.inPurgeable;
        dest.inSampleSize = src.inSampleSize;
        dest.inScaled = src.inScaled;
        dest.inScreenDensity = src.inScreenDensity;
        dest.inTargetDensity = src.inTargetDensity;
        dest.inTempStorage = src.inTempStorage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            copyApi10Options(src, dest);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            copyApi11Options(src, dest);
        }
    }

    /**
     * Called only from copyOptions after the SDK check, which keeps this field access off older
     * platforms.
     */
    @TargetApi(10)
    public final void copyApi10Options(BitmapFactory.Options src, BitmapFactory.Options dest) {
        dest.inPreferQualityOverSpeed = src.inPreferQualityOverSpeed;
    }

    /**
     * Reached only when the running SDK is 11 or higher.
     */
    @TargetApi(11)
    public final void copyApi11Options(BitmapFactory.Options src, BitmapFactory.Options dest) {
        dest.inBitmap = src.inBitmap;
        dest.inMutable = src.inMutable;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public ImageTarget getTarget() {
        return target;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public Size getSize() {
        return size;
    }

    public ImageLoader.ImageLoadListener getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }
}

package app.settings;

import android.widget.ImageView;

/**
 * How an image is fitted to its view: wholly inside it, or cropped to fill it.
 */
public enum ScaleType {
    FIT_INSIDE,
    CROP;

    /** The fitted scale types of an ImageView fit inside; the others crop. */
    public static ScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}

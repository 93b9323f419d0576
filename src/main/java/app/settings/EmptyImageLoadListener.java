package app.settings;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Does nothing on every callback, for callers that must pass an ImageLoadListener but ignore
 * loading events.
 */
public class EmptyImageLoadListener implements ImageLoader.ImageLoadListener {
    @Override
    public void onLoadingStarted(String str, View view) {
    }

    @Override
    public void onLoadingFailed(String str, View view) {
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }
}

/*
 * Implements every ImageLoader.ImageLoadListener callback as a no-op, for callers that must pass a
 * listener but need no notifications.
 */
package app.settings;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageLoadListener implements ImageLoader.ImageLoadListener {
    @Override
    public void onLoadingStarted(String url, View view) {
    }

    @Override
    public void onLoadingFailed(String url, View view) {
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
    }
}

/*
 * Turns rounded-corner clipping on or off for a view. When on, it sets a provider that outlines
 * the view's full bounds with the given corner radius, reusing one provider per radius from a
 * static cache. When off, it restores the background outline. Needs API 21 or later.
 */
package app.settings;

import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Applies rounded-corner outline clipping to views, caching providers by radius.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class OutlineUtils {

    public static SparseArray<ViewOutlineProvider> providers;

    public static void setRoundedClip(View view, boolean enabled, int radius) {
        if (enabled) {
            if (providers == null) {
                providers = new SparseArray<>();
            }
            ViewOutlineProvider provider = providers.get(radius);
            if (provider == null) {
                provider = new RoundedOutlineProvider(radius);
                // The cache stops growing at 32 radii; any further radius gets a new provider on
                // each call, and that provider is not kept.
                if (providers.size() < 32) providers.put(radius, provider);
            }
            view.setOutlineProvider(provider);
        } else {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        // Clipping follows the flag, so disabling also stops clipping, not only the rounded
        // outline.
        view.setClipToOutline(enabled);
    }

    public static final class RoundedOutlineProvider extends ViewOutlineProvider {

        public int radius;

        public RoundedOutlineProvider(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Bounds are read when the outline is asked for, so one provider fits views of any
            // size.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            outline.setAlpha(1f);
        }
    }
}

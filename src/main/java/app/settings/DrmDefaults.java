/*
 * Static hooks with empty bodies for the DRM session acquired and released events; each takes the
 * listener as an argument and does nothing.
 */
package app.settings;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;

public final class DrmDefaults {
    public static void $default$onDrmSessionAcquired(DefaultDrmSessionEventListener defaultDrmSessionEventListener) {
    }

    public static void $default$onDrmSessionReleased(DefaultDrmSessionEventListener defaultDrmSessionEventListener) {
    }
}

package com.google.android.exoplayer2.drm;

/**
 * Stand-in for ExoPlayer's DefaultDrmSessionEventListener: no registry serves the 2.x API; the app
 * only names the type (DrmDefaults) and implements none of it.
 */
public interface DefaultDrmSessionEventListener {
}

package com.google.android.exoplayer2.video;

/**
 * Stand-in for ExoPlayer's VideoListener: no registry serves the 2.x API; the app only names the
 * type (VideoListenerDefaults) and implements none of it.
 */
public interface VideoListener {
}

package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer's AudioListener: no registry serves the 2.x API; the app only names the
 * type (AudioListenerDefaults) and implements none of it.
 */
public interface AudioListener {
}

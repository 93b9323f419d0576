package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer's AudioAttributes: no registry serves the 2.x API; the app only names
 * the type (AudioListenerDefaults).
 */
public final class AudioAttributes {
}

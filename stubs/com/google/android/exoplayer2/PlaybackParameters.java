package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's PlaybackParameters: no registry serves the 2.x API that
 * ExoPlayerWrapper calls, which only receives it in a listener.
 */
public final class PlaybackParameters {
}

package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's playback error: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. The stand-in player plays nothing, so it raises none.
 */
public final class ExoPlaybackException extends Exception {
}

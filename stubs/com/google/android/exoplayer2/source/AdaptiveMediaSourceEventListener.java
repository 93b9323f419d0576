package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's AdaptiveMediaSourceEventListener: no registry serves it (the served
 * 2.14/2.19 lack it). The adaptive sources take ExoPlayerWrapper through this type.
 */
public interface AdaptiveMediaSourceEventListener extends MediaSourceEventListener {
}

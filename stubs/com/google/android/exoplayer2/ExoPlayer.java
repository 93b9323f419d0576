package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's ExoPlayer interface: no registry serves the 2.x API that
 * ExoPlayerWrapper calls, which names its states and EventListener through it.
 */
public interface ExoPlayer extends Player {
}

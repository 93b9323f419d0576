package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's FixedTrackSelection: no registry serves the 2.x API; ExoPlayerWrapper
 * only builds its Factory.
 */
public final class FixedTrackSelection {

    public static final class Factory {
    }

    private FixedTrackSelection() {
    }
}

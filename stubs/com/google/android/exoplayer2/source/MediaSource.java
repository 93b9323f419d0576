package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's MediaSource: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * The stand-in player loads nothing from a source; it only holds it.
 */
public interface MediaSource {

    /** Named in the wrapper's load callbacks. */
    final class MediaPeriodId {
    }
}

package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's TrackSelectionArray: no registry serves the 2.x API; ExoPlayerWrapper
 * only receives it in onTracksChanged. The stand-in player selects no tracks.
 */
public final class TrackSelectionArray {
}

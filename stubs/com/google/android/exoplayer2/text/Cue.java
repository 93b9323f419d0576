package com.google.android.exoplayer2.text;

/**
 * Stand-in for ExoPlayer's subtitle Cue: no registry serves the 2.x API that ExoPlayerWrapper
 * calls, which only passes cues on to SubtitleView.
 */
public class Cue {
}

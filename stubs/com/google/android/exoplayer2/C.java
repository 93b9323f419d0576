package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's constants: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * Track types follow the wrapper's note that its audio number (2) is TRACK_TYPE_VIDEO's value.
 */
public final class C {

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}

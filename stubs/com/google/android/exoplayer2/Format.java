package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's track Format: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. The fields it reads; -1 (NO_VALUE) or null where a value is absent.
 */
public final class Format {

    public static final int NO_VALUE = -1;

    public int width = NO_VALUE;
    public int height = NO_VALUE;
    public int sampleRate = NO_VALUE;
    public int bitrate = NO_VALUE;
    public String language;
    public String codecs;
    public String sampleMimeType;
}

package com.google.android.exoplayer2.decoder;

/**
 * Stand-in for ExoPlayer's DecoderCounters: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. The two counts it reads.
 */
public final class DecoderCounters {

    public int renderedOutputBufferCount;
    public int skippedOutputBufferCount;
}

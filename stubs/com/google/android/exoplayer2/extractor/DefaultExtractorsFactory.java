package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer's DefaultExtractorsFactory: no registry serves the 2.x API that
 * ExoPlayerWrapper calls. It keeps the TS flags set; the stand-in player extracts nothing.
 */
public final class DefaultExtractorsFactory {

    private int tsExtractorFlags;

    public synchronized DefaultExtractorsFactory setTsExtractorFlags(int flags) {
        tsExtractorFlags = flags;
        return this;
    }
}

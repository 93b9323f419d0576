package com.google.android.exoplayer2.extractor.ts;

/**
 * Stand-in for ExoPlayer's DefaultTsPayloadReaderFactory: no registry serves the 2.x API that
 * ExoPlayerWrapper calls. The flag it sets.
 */
public final class DefaultTsPayloadReaderFactory {

    public static final int FLAG_ALLOW_NON_IDR_KEYFRAMES = 1;

    private DefaultTsPayloadReaderFactory() {
    }
}

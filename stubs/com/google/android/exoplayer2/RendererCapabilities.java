package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's RendererCapabilities: no registry serves the 2.x API that
 * ExoPlayerWrapper calls. The format support levels it compares.
 */
public interface RendererCapabilities {

    int FORMAT_HANDLED = 4;
    int FORMAT_EXCEEDS_CAPABILITIES = 3;
    int FORMAT_UNSUPPORTED_SUBTYPE = 2;
    int FORMAT_UNSUPPORTED_TYPE = 1;
}

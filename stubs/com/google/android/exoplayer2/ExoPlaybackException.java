package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's playback error: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. The stand-in player raises it when the prepared source's stream cannot be opened; the
 * cause is that failure.
 */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}

package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer's DefaultDashChunkSource: no registry serves the 2.x API that
 * ExoPlayerWrapper calls; only its Factory is built.
 */
public final class DefaultDashChunkSource {

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}

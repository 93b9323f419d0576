package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer's MediaSource: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * A source holds the stream's address and the factory of the data source that reads it, which the
 * stand-in player opens when it is prepared; the stand-ins of each kind of source hold what the
 * wrapper passes them here.
 */
public abstract class MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    /** Named in the wrapper's load callbacks. */
    public static final class MediaPeriodId {
    }
}

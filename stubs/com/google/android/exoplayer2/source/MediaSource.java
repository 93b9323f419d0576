package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer's MediaSource: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * A source holds the stream's address and the factory of the data source that reads it, which the
 * stand-in player opens when it is prepared.
 */
public interface MediaSource {

    Uri getUri();

    DataSource.Factory getDataSourceFactory();

    /** Named in the wrapper's load callbacks. */
    final class MediaPeriodId {
    }
}

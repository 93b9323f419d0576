package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer's DashMediaSource: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. Holds what the wrapper passes; the stand-in player opens its stream
 * through the data source factory.
 */
public final class DashMediaSource extends MediaSource {

    public DashMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory,
                           DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                           AdaptiveMediaSourceEventListener eventListener) {
        super(uri, manifestDataSourceFactory);
    }
}

package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource: no registry serves it (the served 2.14/2.19 lack
 * it). Holds what ExoPlayerWrapper passes; the stand-in player opens its stream
 * through the data source factory.
 */
public final class ExtractorMediaSource extends MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        super(uri, dataSourceFactory);
    }
}

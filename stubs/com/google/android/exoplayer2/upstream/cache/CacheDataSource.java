package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer's CacheDataSource: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. Keeps the cache, upstream source and settings it is given, and opens the stream through
 * the upstream source.
 */
public final class CacheDataSource implements DataSource {

    public static final int FLAG_BLOCK_ON_CACHE = 1;

    public final SimpleCache cache;
    public final DataSource upstream;
    public final int flags;
    public final long maxCacheFileSize;

    public CacheDataSource(SimpleCache cache, DataSource upstream, int flags, long maxCacheFileSize) {
        this.cache = cache;
        this.upstream = upstream;
        this.flags = flags;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    @Override
    public long open(android.net.Uri uri) throws java.io.IOException {
        return upstream.open(uri);
    }

    @Override
    public void close() {
        upstream.close();
    }
}

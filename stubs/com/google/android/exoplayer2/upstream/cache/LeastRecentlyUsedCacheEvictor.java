package com.google.android.exoplayer2.upstream.cache;

/**
 * Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor: no registry serves the 2.x API that
 * ExoPlayerWrapper calls. Keeps the size cap it is given.
 */
public final class LeastRecentlyUsedCacheEvictor {

    public final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}

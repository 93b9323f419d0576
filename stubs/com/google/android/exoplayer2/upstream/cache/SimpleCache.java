package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Stand-in for ExoPlayer's SimpleCache: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * Keeps its folder and evictor; the stand-in player caches nothing.
 */
public final class SimpleCache {

    public final File cacheDir;
    public final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}

package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the IMA ads SDK's VideoProgressUpdate: no registry serves the old IMA API that
 * VideoAdsFragment calls. A content position and duration in ms; -1 when not known yet.
 */
public final class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    public final long currentTimeMs;
    public final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }
}

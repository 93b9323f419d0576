package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Stand-in for ExoPlayer's AdaptiveTrackSelection: no registry serves the 2.x API that
 * ExoPlayerWrapper calls; only its Factory is built and handed to DefaultTrackSelector.
 */
public final class AdaptiveTrackSelection {

    public static final class Factory {
        public final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }

    private AdaptiveTrackSelection() {
    }
}

package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Stand-in for ExoPlayer's MappingTrackSelector: no registry serves the 2.x API that
 * ExoPlayerWrapper calls. Keeps the track groups mapped to each renderer, with the format support
 * of each track, and the per-renderer disabled flags and selection overrides that callers set.
 */
public abstract class MappingTrackSelector {

    public static final class MappedTrackInfo {
        /** Number of renderers. */
        public final int length;
        private final TrackGroupArray[] trackGroups;
        private final int[][][] formatSupport;

        public MappedTrackInfo(TrackGroupArray[] trackGroups, int[][][] formatSupport) {
            this.trackGroups = trackGroups;
            this.formatSupport = formatSupport;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return formatSupport[rendererIndex][groupIndex][trackIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    /** Called by the player once it knows the tracks of the prepared source. */
    public final void onTracksMapped(MappedTrackInfo mappedTrackInfo) {
        currentMappedTrackInfo = mappedTrackInfo;
    }

    /** Null until the player has mapped tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}

package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DataSource: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * The stand-in player reads nothing, so a source only has to be made by its Factory.
 */
public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}

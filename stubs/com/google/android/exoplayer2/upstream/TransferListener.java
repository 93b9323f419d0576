package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's TransferListener: no registry serves the 2.x API; ExoPlayerWrapper only
 * passes one (the bandwidth meter) on to its data sources.
 */
public interface TransferListener {
}

package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DefaultBandwidthMeter: no registry serves the 2.x API; ExoPlayerWrapper
 * builds one and passes it on as a TransferListener. No transfer takes place, so it measures
 * nothing.
 */
public final class DefaultBandwidthMeter implements TransferListener {
}

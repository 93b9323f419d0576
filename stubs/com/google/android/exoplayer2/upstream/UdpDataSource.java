package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's UdpDataSource: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. Keeps its listener; the stand-in player opens no socket.
 */
public final class UdpDataSource implements DataSource {

    public final TransferListener listener;

    public UdpDataSource(TransferListener listener) {
        this.listener = listener;
    }
}

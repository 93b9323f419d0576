package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Stand-in for ExoPlayer's UdpDataSource: no registry serves the 2.x API that ExoPlayerWrapper
 * calls. Keeps its listener; opening binds a socket to the address's port and joins its group
 * when the address is a multicast one.
 */
public final class UdpDataSource implements DataSource {

    public final TransferListener listener;
    private MulticastSocket socket;

    public UdpDataSource(TransferListener listener) {
        this.listener = listener;
    }

    @Override
    public long open(Uri uri) throws IOException {
        InetAddress address = InetAddress.getByName(uri.getHost());
        socket = new MulticastSocket(uri.getPort());
        if (address.isMulticastAddress()) {
            socket.joinGroup(address);
        }
        return -1;
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}

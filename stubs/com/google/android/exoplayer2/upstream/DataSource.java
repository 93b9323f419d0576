package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's DataSource: no registry serves the 2.x API that ExoPlayerWrapper calls.
 * A source made by its Factory opens the stream at an address (the stand-in player opens it when
 * it is prepared) and closes it again.
 */
public interface DataSource {

    /** Opens the stream; the length it reports, or -1 when unknown. Fails as the stream does. */
    long open(Uri uri) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}

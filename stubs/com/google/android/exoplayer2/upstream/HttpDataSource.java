package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's HttpDataSource: no registry serves the 2.x API; ExoPlayerWrapper
 * implements its Factory with these members.
 */
public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {

        @Override
        HttpDataSource createDataSource();

        void setDefaultRequestProperty(String name, String value);

        void clearDefaultRequestProperty(String name);

        void clearAllDefaultRequestProperties();

        RequestProperties getDefaultRequestProperties();
    }

    /** Named as the return type of Factory.getDefaultRequestProperties. */
    final class RequestProperties {
    }
}

package com.google.ads.interactivemedia.v3.api.player;

/**
 * Stand-in for the IMA ads SDK's ContentProgressProvider: no registry serves the old IMA API that
 * VideoAdsFragment implements.
 */
public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}

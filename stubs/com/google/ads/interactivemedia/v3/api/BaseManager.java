package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK's BaseManager: no registry serves the old IMA API that
 * VideoAdsFragment calls. The stand-in loader serves no ads, so no manager is ever made.
 */
public interface BaseManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void destroy();
}

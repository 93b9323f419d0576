package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK's AdsManagerLoadedEvent: no registry serves the old IMA API that
 * VideoAdsFragment calls. The stand-in loader serves no ads, so it sends none of these.
 */
public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}

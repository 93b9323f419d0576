package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK's AdsManager: no registry serves the old IMA API that
 * VideoAdsFragment calls. The stand-in loader serves no ads, so no manager is ever made.
 */
public interface AdsManager extends BaseManager {

    void start();
}

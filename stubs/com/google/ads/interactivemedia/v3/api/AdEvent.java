package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK's AdEvent: no registry serves the old IMA API that VideoAdsFragment
 * calls. The event types it switches on; the stand-in serves no ads, so it sends no events.
 */
public interface AdEvent {

    enum AdEventType {
        LOADED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED,
        COMPLETED,
        SKIPPED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();
}

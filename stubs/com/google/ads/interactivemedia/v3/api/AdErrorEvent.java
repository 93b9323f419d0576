package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK's AdErrorEvent: no registry serves the old IMA API that
 * VideoAdsFragment calls. Carries the AdError to an AdErrorListener.
 */
public final class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    private final AdError error;

    public AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}

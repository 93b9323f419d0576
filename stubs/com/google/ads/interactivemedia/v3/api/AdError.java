package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the IMA ads SDK's AdError: no registry serves the old IMA API that VideoAdsFragment
 * calls. Ad services are not rebuilt; this is the error the stand-in loader reports.
 */
public final class AdError extends Exception {

    public AdError(String message) {
        super(message);
    }
}

package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

/**
 * Stand-in for the IMA ads SDK's AdDisplayContainer: no registry serves the old IMA API that
 * VideoAdsFragment calls. Keeps the view group ads would be shown in.
 */
public final class AdDisplayContainer {

    private ViewGroup adContainer;

    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup container) {
        adContainer = container;
    }
}

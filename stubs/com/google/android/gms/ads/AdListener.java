package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener: the ad's events, each doing nothing until overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for Google Mobile Ads' custom-event interstitial listener: how an adapter reports its
 * ad's events to the mediation.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}

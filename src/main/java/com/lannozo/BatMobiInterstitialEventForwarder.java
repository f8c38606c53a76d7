/*
 * Translates Mnt SDK ad callbacks into the matching AdMob custom-event interstitial listener
 * calls, and publishes a loaded interstitial into BatMobiAdapter's static field for
 * showInterstitial to use.
 */
package com.lannozo;

import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntInterstitial;

public class BatMobiInterstitialEventForwarder implements IAdListener {

    private CustomEventInterstitialListener mInterstitialListener;

    public BatMobiInterstitialEventForwarder(CustomEventInterstitialListener listener) {
        this.mInterstitialListener = listener;
    }

    @Override
    public void onAdLoadFinish(Object ad) {
        Log.i("BatMobiAdapter", "onAdLoaded");
        // A null ad returns without notifying the listener, so mediation gets neither a load nor a
        // failure callback.
        if (ad == null) {
            Log.i("BatMobiAdapter", "Error:Ad object is null");
            return;
        }
        Log.i("BatMobiAdapter", "onAdLoadFinish");
        // A non-null ad of another type still reports onAdLoaded, while showInterstitial keeps
        // using whatever interstitial was stored before.
        if (ad instanceof MntInterstitial) {
            BatMobiAdapter.InterstitialAd=(MntInterstitial)ad;
        }
        mInterstitialListener.onAdLoaded();
    }

    @Override
    public void onAdError(AdError error) {
        Log.i("BatMobiAdapter", "onAdFailedToLoad " + error.getMsg());
        // The SDK's own error code is passed through unchanged.
        mInterstitialListener.onAdFailedToLoad(error.getErrorCode());
    }

    @Override
    public void onAdClicked() {
        Log.i("BatMobiAdapter", "onAdClicked");
        mInterstitialListener.onAdClicked();

    }

    @Override
    public void onAdShowed() {
        Log.i("BatMobiAdapter", "onAdShowed");
        mInterstitialListener.onAdOpened();

    }

    @Override
    public void onAdClosed() {
        Log.i("BatMobiAdapter", "onAdClosed");

        mInterstitialListener.onAdClosed();
    }
}

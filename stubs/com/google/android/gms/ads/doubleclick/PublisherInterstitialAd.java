package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Mobile Ads' Ad Manager interstitial: a load for an ad unit fills the ad and
 * reports loaded, a load without one reports an invalid request; show opens and closes a loaded ad.
 */
public final class PublisherInterstitialAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        // Reports at once in this stub; the real SDK loads asynchronously.
        mLoaded = !TextUtils.isEmpty(mAdUnitId);
        if (mLoaded) {
            mAdListener.onAdLoaded();
        } else {
            mAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}

package com.mnt;

/**
 * Stand-in for the BatMobi ad SDK's interstitial: loaded until shown once, when it reports showed
 * and then closed.
 */
public class MntInterstitial {
    private final IAdListener mListener;
    private boolean mLoaded = true;

    MntInterstitial(IAdListener listener) {
        mListener = listener;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mListener.onAdShowed();
        mListener.onAdClosed();
    }
}

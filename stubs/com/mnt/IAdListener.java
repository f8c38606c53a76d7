package com.mnt;

/**
 * Stand-in for the BatMobi ad SDK's ad listener: the events of one ad load and show.
 */
public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdClicked();

    void onAdShowed();

    void onAdClosed();
}

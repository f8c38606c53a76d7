package com.lannozo;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Relays load, fail and close events from the ad to the mediation listener given at construction.
 */
public class SampleCustomInterstitialEventForwarder extends AdListener {

	private CustomEventInterstitialListener mInterstitialListener;

	public SampleCustomInterstitialEventForwarder(
			CustomEventInterstitialListener interstitialListener) {
		mInterstitialListener = interstitialListener;
	}

	@Override
	public void onAdClosed() {
		//Forward the ad closed event.
		Log.i("DFPAdapter", "onAdClosed");
		mInterstitialListener.onAdClosed();
	}

	@Override
	public void onAdLoaded() {
		//Forward the ad loaded event.
		Log.i("DFPAdapter", "onAdLoaded");
		mInterstitialListener.onAdLoaded();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		//Forward the failed event with the error code unchanged.
		Log.i("DFPAdapter", "onAdFailedToLoad " + errorCode);
		// The error code is passed through unchanged, without mapping.
		mInterstitialListener.onAdFailedToLoad(errorCode);
	}

}

/*
 * Acts as an AdMob mediation custom event that loads and shows a publisher interstitial.
 * requestInterstitialAd creates the ad, uses the server parameter string as the ad unit ID,
 * attaches a forwarder that passes load, fail and close events to the mediation listener, and
 * starts loading. showInterstitial needs that request to have run first, because until then
 * mInterstitialAd is null. The lifecycle callbacks do nothing.
 */
package com.lannozo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class DFPAdapter implements CustomEventInterstitial
{
    /**
     * Stored here, but events reach the listener through the forwarder, which is built from the
     * same listener.
     */
    private CustomEventInterstitialListener mAdMobListener;
    private PublisherInterstitialAd mInterstitialAd;
	public String mDFPKey;
	private Activity mActivity;
	
	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, 
			String parameterString, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
			
		mAdMobListener = listener;
		
		mInterstitialAd = new PublisherInterstitialAd(context);
		
		mDFPKey = parameterString;
		
		Log.i("DFPAdapter","AdKey: " + mDFPKey );
		
		mInterstitialAd.setAdUnitId(mDFPKey);
		mInterstitialAd.setAdListener(new SampleCustomInterstitialEventForwarder(listener));
		mInterstitialAd.loadAd(createSampleRequest(mediationAdRequest));
	}
	

	  /**
	   * The mediation request is ignored, so the ad request is built with no targeting.
	   */
	  private PublisherAdRequest createSampleRequest(MediationAdRequest mediationAdRequest) {
		    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		    return builder.build();
		  }
	
	
	@Override
	public void showInterstitial() {
		Log.i("DFPAdapter", "showInterstitial " + mDFPKey );
		mInterstitialAd.show();
    }

	@Override
	public void onDestroy() {
    }

	@Override
	public void onPause() {
    }

	@Override
	public void onResume() {
    }
}

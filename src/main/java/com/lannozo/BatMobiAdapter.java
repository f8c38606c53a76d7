/*
 * Bridges AdMob custom-event interstitial mediation to the Mnt ad SDK. requestInterstitialAd
 * initialises the SDK once and starts a load whose callbacks go to
 * BatMobiInterstitialEventForwarder, which stores the loaded ad in the static InterstitialAd field
 * that showInterstitial later displays. The static IsConsent flag gates both calls, and the ad
 * state lives in static fields shared by every adapter instance.
 */
package com.lannozo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntInterstitial;
import com.mnt.MntLib;

public class BatMobiAdapter implements CustomEventInterstitial {

    private Activity mActivity;
    private PublisherInterstitialAd mInterstitialAd;
    private CustomEventInterstitialListener mAdMobListener;

    /**
     * Set only after the first successful parse and init, so later server parameters are ignored
     * and the first app and placement keys stay for the life of the process.
     */
    static boolean isInited = false;

    public static boolean IsConsent=true;
    public String mDFPKey;

    public static MntInterstitial InterstitialAd = null;
    public static String mPlacementKey = "";
    public static String mAppKey = "";
    public static MntBuild.Builder mBuild = null;


    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
                                      String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // Without consent the load fails at once with error code 1, and no SDK call is made.
        if(IsConsent==false)
        {
            listener.onAdFailedToLoad(1);
            return;
        }
        // serverParameter is "appKey;placementKey"
        if (!isInited) {
            // A parameter without ';' throws ArrayIndexOutOfBoundsException before isInited is
            // set, so the next request tries the parse again.
            String[] values = serverParameter.split(";");
            mAppKey = values[0];
            mPlacementKey = values[1];
            MntLib.init(context, mAppKey);
            isInited = true;
        }
        mAdMobListener = listener;
        Log.i("BatMobiAdapter", "mAppKey: "+mAppKey);
        Log.i("BatMobiAdapter", "mPlacementKey: "+mPlacementKey);
        mBuild = new MntBuild.Builder(context,
                mPlacementKey, MntAdType.INTERSTITIAL_320X480.getType(), new BatMobiInterstitialEventForwarder(listener));

        MntLib.load(mBuild.build());
    }

    @Override
    public void showInterstitial() {
        if(IsConsent==false) return;
        Log.i("BatMobiAdapter", "showInterstitial");
        // Shows only an ad the forwarder has stored and the SDK reports as loaded; otherwise
        // nothing is shown and no listener callback fires.
        if(InterstitialAd!=null && InterstitialAd.isAdLoaded()) {
            Log.i("BatMobiAdapter", "showing Interstitial...");
            InterstitialAd.show();
        }else
            Log.i("BatMobiAdapter", "show Interstitial ERROR");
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

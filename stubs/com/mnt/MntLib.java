package com.mnt;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the BatMobi ad SDK: init keeps the app key; a load with an app key and a placement
 * key fills an interstitial and reports it loaded, otherwise it reports an invalid-key error.
 */
public class MntLib {
    private static final int ERROR_CODE_INVALID_KEY = 1001;

    private static String sAppKey;

    public static void init(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void load(MntBuild build) {
        if (TextUtils.isEmpty(sAppKey) || TextUtils.isEmpty(build.mPlacementKey)) {
            build.mListener.onAdError(new AdError(ERROR_CODE_INVALID_KEY, "app key or placement key missing"));
            return;
        }
        build.mListener.onAdLoadFinish(new MntInterstitial(build.mListener));
    }
}

package com.ixvotec.base.util;

import android.content.Context;
import android.content.Intent;

public class PackageUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Starts the launcher activity of the given package; false when it has none (or is not
     * installed).
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Whether the Google Play store app is installed.
     */
    public static boolean isGPAvailable(Context context) {
        return Commons.isApplicationExsit(context, GOOGLE_PLAY_PACKAGE);
    }
}

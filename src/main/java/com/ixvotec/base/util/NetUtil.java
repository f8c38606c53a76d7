package com.ixvotec.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * The active network's NetworkInfo.State as its ordinal (CONNECTING 0, CONNECTED 1, SUSPENDED 2,
     * DISCONNECTING 3, DISCONNECTED 4, UNKNOWN 5); DISCONNECTED when no network is active.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return NetworkInfo.State.DISCONNECTED.ordinal();
        }
        return info.getState().ordinal();
    }
}

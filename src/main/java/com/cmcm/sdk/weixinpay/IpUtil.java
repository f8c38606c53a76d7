package com.cmcm.sdk.weixinpay;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Log switch, pay step reports and the device's IPv4 address for WeChat pay.
 */
public class IpUtil {
    private static final String TAG = "WechatPay";
    public static boolean isLog = false;

    public static void showLog(String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The first IPv4 address of an active interface other than loopback, or "" when there is none.
     */
    public static String getIpAdress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            showLog("getIpAdress exception = " + e);
        }
        return "";
    }

    /**
     * Reports one pay step with its order id and result code to the log.
     */
    public static void reportWeixinSdkApp(byte step, String oid, String result) {
        Log.i(TAG, "report step=" + step + " oid=" + oid + " result=" + result);
    }
}

package com.seltanor.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;
import android.webkit.CookieManager;

import com.seltanor.protocol.messages.AppPackage;
import com.seltanor.protocol.messages.ClientIdentity;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Collects what a sync request says about the app, the device and this sync.
 */
public final class SyncData {
    static final String SDK_VERSION = "1.0";

    /** Null without a context. */
    public static ClientIdentity loadIdentity(Context context) {
        if (context == null) {
            return null;
        }
        return new ClientIdentity(context.getPackageName(),
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static AppPackage loadPackage() {
        return new AppPackage("com.seltanor.sdk", SDK_VERSION);
    }

    /** A new id for this sync's requests; empty without a context. */
    public static String loadEventId(Context context) {
        return context == null ? "" : UUID.randomUUID().toString();
    }

    /** The device model and the Android release. */
    public static Pair<String, String> loadDeviceInfo(Context context) {
        // The model is manufacturer and model joined by one space: "M" and "X1" give "M X1".
        return new Pair<>(Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE);
    }

    /** The cookies the WebView cookie store holds for the sync server. */
    public static List<String> loadCookies(Context context) {
        List<String> cookies = new ArrayList<>();
        try {
            // Cookies are looked up for the ask URL, so these are the ones the WebView store would
            // send there. A missing or empty header gives an empty list.
            String header = CookieManager.getInstance().getCookie(Endpoints.getServerUrl().toString());
            if (header != null && !header.isEmpty()) {
                // Splits on ';' and any spaces after it: "a=1; b=2" gives ["a=1", "b=2"].
                cookies.addAll(Arrays.asList(header.split(";\\s*")));
            }
        } catch (MalformedURLException e) {
            // A bad server property is logged and gives an empty list instead of an exception.
            Logger.warn(SyncData.class.getSimpleName(), "bad server URL: " + e.getMessage());
        }
        return cookies;
    }

    /** Lower case, with each run of other characters than letters and digits made one '_'. */
    public static String formatDeviceValue(String value) {
        // value must not be null. Locale.US keeps lower-casing the same on every device locale.
        // Example: " Model X-1 " gives "model_x_1", and "(x)" gives "_x_".
        return value.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
    }
}

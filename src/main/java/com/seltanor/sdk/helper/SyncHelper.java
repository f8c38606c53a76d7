package com.seltanor.sdk.helper;

import android.app.Fragment;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Binds to a fragment's lifecycle and turns sync on and off through its callback; calls the sync
 * URLs.
 */
public class SyncHelper {
    public interface Callback {
        void enableSync();

        void disableSync();
    }

    private Callback callback;
    /**
     * volatile, so isReady sees bind and unbind made from another thread.
     */
    private volatile boolean ready;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback must be set before bind to hear the enable. A later setCallback does not repeat
     * it.
     */
    public void bind(Fragment fragment) {
        ready = true;
        if (callback != null) {
            callback.enableSync();
        }
    }

    public void unbind(Fragment fragment) {
        ready = false;
        if (callback != null) {
            callback.disableSync();
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls the URL with GET, sending the user agent and referrer unless null; true when the
     * server answered.
     */
    public boolean callUrl(Uri uri, String userAgent, String referrer) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            // Each timeout is 15 s, so one call can block for about 30 s and belongs off the main
            // thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (referrer != null) {
                connection.setRequestProperty("Referer", referrer);
            }
            // Reading the response code sends the request. Any status counts as an answer, and the
            // body is never read.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (IOException e) {
            // Connect, read and timeout failures all give false.
            return false;
        }
    }
}

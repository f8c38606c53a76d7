package com.seltanor.sdk;

import android.net.Uri;

import com.seltanor.protocol.messages.User;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The sync server's URLs, under the base URL that the system property seltanor.server names.
 */
public final class Endpoints {
    public static final String SERVER_PROPERTY = "seltanor.server";
    private static final String DEFAULT_SERVER = "http://localhost";

    private static Uri.Builder base() {
        return Uri.parse(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)).buildUpon();
    }

    /** Where sync requests are posted. */
    public static URL getServerUrl() throws MalformedURLException {
        return new URL(base().appendPath("ask").build().toString());
    }

    public static Uri buildSyncUri(User user, String requestId, String deviceValue) {
        return base().appendPath("sync")
                .appendQueryParameter("uid", user.getId())
                .appendQueryParameter("rid", requestId)
                .appendQueryParameter("device", deviceValue)
                .build();
    }

    public static Uri buildPartnerSyncUri(String userId, String requestId) {
        return base().appendPath("partnersync")
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("rid", requestId)
                .build();
    }
}

package com.seltanor.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.seltanor.protocol.messages.User;

/**
 * Loads the user whose id is the device's advertising id and keeps it in the SDK's preferences.
 */
public final class UserLoader {
    private static final String USER_ID = "user_id";

    /** Null without a context or while Play services refuses the advertising id. */
    public static User load(Context context) {
        if (context == null) {
            return null;
        }
        // A stored id wins, so Play services is asked only until an id is saved. A later reset of
        // the advertising id is not picked up here.
        String id = SyncPreferences.get(context).getString(USER_ID, null);
        if (id == null) {
            try {
                // This call blocks and throws on the main thread. Any failure gives null and saves
                // nothing, so the next load asks again.
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                Logger.debug(UserLoader.class.getSimpleName(), "no advertising id: " + e);
                return null;
            }
            SyncPreferences.get(context).edit().putString(USER_ID, id).apply();
        }
        return new User(id);
    }
}

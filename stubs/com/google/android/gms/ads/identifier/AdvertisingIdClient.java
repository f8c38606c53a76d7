package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id: one random id kept for the device while Play
 * services is installed; refused with GooglePlayServicesNotAvailableException when it is not.
 */
public class AdvertisingIdClient {
    private static String sDeviceAdId;

    /**
     * Unlike Play services, there is no main-thread check, and the id lasts only for this process.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(status);
        }
        synchronized (AdvertisingIdClient.class) {
            if (sDeviceAdId == null) {
                sDeviceAdId = UUID.randomUUID().toString();
            }
            return new Info(sDeviceAdId);
        }
    }

    public static final class Info {
        private final String mId;

        public Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}

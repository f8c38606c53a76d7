package com.google.android.gms.common;

/**
 * Stand-in for Google Play services: thrown when Play services is not installed on the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}

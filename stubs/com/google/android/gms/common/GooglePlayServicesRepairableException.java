package com.google.android.gms.common;

/**
 * Stand-in for Google Play services: a Play services error the user can repair. This stand-in
 * never throws it; callers only catch it.
 */
public class GooglePlayServicesRepairableException extends Exception {
}

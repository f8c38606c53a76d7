package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Mobile Ads' mediation request: the targeting handed to a custom event, which
 * the adapters here do not read.
 */
public interface MediationAdRequest {
}

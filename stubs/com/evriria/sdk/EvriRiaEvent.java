package com.evriria.sdk;

/**
 * Stand-in for the EvriRia mediation's ad events that an adapter reports.
 */
public enum EvriRiaEvent {
    AD_IMPRESSION,
    AD_DISMISSED
}

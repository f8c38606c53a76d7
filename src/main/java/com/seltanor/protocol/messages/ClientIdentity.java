package com.seltanor.protocol.messages;

/**
 * The app install that asks: the app's package name and the device's Android id.
 */
public final class ClientIdentity {
    final String packageName;
    final String androidId;

    public ClientIdentity(String packageName, String androidId) {
        this.packageName = packageName;
        this.androidId = androidId;
    }
}

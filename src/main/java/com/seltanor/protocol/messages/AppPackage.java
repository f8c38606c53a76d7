package com.seltanor.protocol.messages;

/**
 * The SDK package that sends the request, by name and version.
 */
public final class AppPackage {
    final String name;
    final String version;

    public AppPackage(String name, String version) {
        this.name = name;
        this.version = version;
    }
}

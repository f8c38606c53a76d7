package com.seltanor.protocol.messages;

/**
 * The user a sync is about, named by the device's advertising id.
 */
public final class User {
    /**
     * Set once in the constructor and never changed; nothing here rejects a null id.
     */
    private final String id;

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

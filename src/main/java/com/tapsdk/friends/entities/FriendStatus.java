package com.tapsdk.friends.entities;

import java.util.Map;

/**
 * The app's friend settings as fetched from the backend, valid for the seconds they give.
 */
public class FriendStatus {
    private final boolean configEnabled;
    private final Map<String, Object> config;
    private final long validUntil;

    public FriendStatus(boolean configEnabled, Map<String, Object> config, long ttlSeconds) {
        this.configEnabled = configEnabled;
        this.config = config;
        this.validUntil = System.currentTimeMillis() + ttlSeconds * 1000;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < validUntil;
    }

    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}

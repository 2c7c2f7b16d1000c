package com.tds.common.entities;

/**
 * The game's settings for the SDK: its client id and token and the backend server it uses.
 */
public class TapConfig {
    public final String clientId;
    public final String clientToken;
    public final String serverUrl;

    public TapConfig(String clientId, String clientToken, String serverUrl) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.serverUrl = serverUrl;
    }
}

package com.tapsdk.friends.net;

import android.app.Application;

import cn.leancloud.LCBackend;

import com.tds.common.entities.TapConfig;

/**
 * Sets the backend up with the game's client id, token and server.
 */
public class NetworkInitializer {

    public static void init(Application application, TapConfig config) {
        LCBackend.initialize(config.clientId, config.clientToken, config.serverUrl);
    }
}

/*
 * One process-wide registry that creates each named API client on first request and returns the
 * same instance after that.
 */
package com.tds.common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one API client per name.
 */
public final class Skynet {

    private static final Skynet INSTANCE = new Skynet();

    private final Map<String, TdsApiClient> clients = new HashMap<>();

    private Skynet() {
    }

    public static Skynet getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads asking for the same new name still get one shared client.
     * Entries are never removed.
     */
    public synchronized TdsApiClient getTdsApiClient(String name) {
        TdsApiClient client = clients.get(name);
        if (client == null) {
            client = new TdsApiClient(name);
            clients.put(name, client);
        }
        return client;
    }
}

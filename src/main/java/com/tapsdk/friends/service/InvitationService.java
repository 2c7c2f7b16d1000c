/*
 * Keeps one listener in a volatile field on a shared instance. setListener replaces it,
 * releaseListener clears it, and getListener returns null when none is set.
 */
package com.tapsdk.friends.service;

import com.tapsdk.friends.FriendsListener;

/**
 * Holds the listener that is told how an invitation turned out.
 */
public class InvitationService {
    private static final InvitationService INSTANCE = new InvitationService();
    private volatile FriendsListener listener;

    public static InvitationService getInstance() {
        return INSTANCE;
    }

    public FriendsListener getListener() {
        return listener;
    }

    public void setListener(FriendsListener listener) {
        this.listener = listener;
    }

    public void releaseListener() {
        this.listener = null;
    }
}

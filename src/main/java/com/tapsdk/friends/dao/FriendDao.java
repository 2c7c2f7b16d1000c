/*
 * Holds one process-wide list of friends. Each method locks the instance, and replaceAll swaps in
 * the whole list in one step.
 */
package com.tapsdk.friends.dao;

import com.tapsdk.friends.entities.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the current user's friends, as FriendCacheService.refresh last loaded them.
 */
public class FriendDao {
    private static final FriendDao INSTANCE = new FriendDao();
    private final List<Friend> friends = new ArrayList<>();

    public static FriendDao getInstance() {
        return INSTANCE;
    }

    public synchronized void replaceAll(List<Friend> loaded) {
        friends.clear();
        friends.addAll(loaded);
    }

    /**
     * Returns a copy, so callers may iterate while another thread replaces the list.
     */
    public synchronized List<Friend> getAll() {
        return new ArrayList<>(friends);
    }

    public synchronized void clear() {
        friends.clear();
    }
}

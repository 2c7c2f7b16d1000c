package com.tapsdk.friends.dao;

import cn.leancloud.LCFriendshipRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the pending requests to the current user, as FriendCacheService.refresh last loaded them.
 */
public class FriendRequestDao {
    private static final FriendRequestDao INSTANCE = new FriendRequestDao();
    private final List<LCFriendshipRequest> requests = new ArrayList<>();

    public static FriendRequestDao getInstance() {
        return INSTANCE;
    }

    public synchronized void replaceAll(List<LCFriendshipRequest> loaded) {
        requests.clear();
        requests.addAll(loaded);
    }

    public synchronized List<LCFriendshipRequest> getAll() {
        return new ArrayList<>(requests);
    }

    public synchronized void clear() {
        requests.clear();
    }
}

package com.tapsdk.friends.entities;

import java.util.List;

/**
 * The user ids a friend query is about.
 */
public class FriendQuery {
    public final List<String> userIds;

    public FriendQuery(List<String> userIds) {
        this.userIds = userIds;
    }
}

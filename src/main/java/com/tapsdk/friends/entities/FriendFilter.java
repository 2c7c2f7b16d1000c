package com.tapsdk.friends.entities;

import java.util.List;

/**
 * The user ids a request or block list call is about.
 */
public class FriendFilter {
    public final List<String> userIds;

    public FriendFilter(List<String> userIds) {
        this.userIds = userIds;
    }
}

package com.tapsdk.friends.entities;

import java.util.List;

/**
 * The user ids a filter call touched.
 */
public class FriendFilterResult {
    public final List<String> userIds;

    public FriendFilterResult(List<String> userIds) {
        this.userIds = userIds;
    }
}

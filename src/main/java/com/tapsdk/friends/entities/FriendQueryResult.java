package com.tapsdk.friends.entities;

import java.util.List;

/**
 * The friends a query call touched.
 */
public class FriendQueryResult {
    public final List<Friend> friends;

    public FriendQueryResult(List<Friend> friends) {
        this.friends = friends;
    }
}

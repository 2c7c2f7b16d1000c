package com.tapsdk.friends.entities;

import com.tapsdk.bootstrap.account.TDSUser;

/**
 * A user with what is known of them as a friend.
 */
public class Friend {
    private final TDSUser user;
    private final FriendDetail detail;

    public Friend(TDSUser user, FriendDetail detail) {
        this.user = user;
        this.detail = detail;
    }

    public TDSUser getUser() {
        return user;
    }

    public FriendDetail getDetail() {
        return detail;
    }
}

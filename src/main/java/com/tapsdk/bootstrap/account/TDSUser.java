package com.tapsdk.bootstrap.account;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;

import io.reactivex.Observable;

/**
 * The game's player account: the backend user with the friend calls of this SDK.
 */
public class TDSUser extends LCUser {

    public static TDSUser getCurrentUser() {
        return cast(LCUser.getCurrentUser(), TDSUser.class);
    }

    public static TDSUser currentUser() {
        return getCurrentUser();
    }

    /**
     * The follow records of this user that are friendships.
     */
    public LCQuery<LCFriendship> friendshipQuery() {
        return new LCQuery<LCFriendship>(LCFriendship.CLASS_NAME)
                .whereEqualTo("user", this)
                .whereEqualTo("friendStatus", true);
    }

    /**
     * Only the sender or the receiver of a stored request may delete it; emits whether it was
     * deleted.
     */
    public Observable<Boolean> deleteFriendshipRequest(LCFriendshipRequest request) {
        if (request.getObjectId() == null || request.getSourceUser() == null
                || !(getObjectId().equals(request.getSourceUser().getObjectId())
                || getObjectId().equals(request.getFriend().getObjectId()))) {
            return Observable.just(false);
        }
        return request.deleteInBackground();
    }
}

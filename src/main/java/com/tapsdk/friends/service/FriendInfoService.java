package com.tapsdk.friends.service;

import cn.leancloud.LCException;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.Friend;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks users up by id or short id and gives them as Friends.
 */
public class FriendInfoService {
    private static final FriendInfoService INSTANCE = new FriendInfoService();

    public static FriendInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * Fails with the backend's user-not-found error when there is no such user.
     */
    public void fetchFriendInfo(final String userId, final FriendsCallback<Friend> callback) {
        new LCQuery<LCUser>(LCUser.CLASS_NAME).whereEqualTo("objectId", userId).findInBackground()
                .flatMap(users -> {
                    if (users.isEmpty()) {
                        throw new LCException(LCException.USER_DOESNOT_EXIST, "could not find user " + userId);
                    }
                    return friends(users);
                })
                .subscribe(friends -> Reply.success(callback, friends.get(0)), e -> Reply.failure(callback, e));
    }

    /**
     * The users with that short id, none when there is none.
     */
    public void queryFriendInfo(String shortId, final ListCallback<Friend> callback) {
        new LCQuery<LCUser>(LCUser.CLASS_NAME).whereEqualTo("shortId", shortId).findInBackground()
                .flatMap(FriendInfoService::friends)
                .subscribe(friends -> Reply.list(callback, friends), e -> Reply.failure(callback, e));
    }

    /**
     * Each user with its detail, in the users' order.
     */
    static Observable<List<Friend>> friends(final List<? extends LCUser> users) {
        List<String> ids = new ArrayList<>();
        for (LCUser user : users) {
            ids.add(user.getObjectId());
        }
        return FriendSocialService.details(ids).map(details -> {
            List<Friend> friends = new ArrayList<>();
            for (int i = 0; i < users.size(); i++) {
                friends.add(new Friend(LCUser.cast(users.get(i), TDSUser.class), details.get(i)));
            }
            return friends;
        });
    }
}

/*
 * Refreshes the local stores of friends and pending requests from the backend, and empties them
 * through clear. The config map arrives through updateConfig and is held in a volatile field, so a
 * refresh on another thread sees the latest one. refresh starts two independent loads, and each
 * replaces its store only on success.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.dao.FriendDao;
import com.tapsdk.friends.dao.FriendRequestDao;
import com.tapsdk.friends.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the local copies of the current user's friends and pending requests. The app's friend
 * config may cap how many of each are loaded ("limit").
 */
public class FriendCacheService {
    private static final FriendCacheService INSTANCE = new FriendCacheService();
    private volatile Map<String, Object> config;

    public static FriendCacheService getInstance() {
        return INSTANCE;
    }

    public void updateConfig(Map<String, Object> config) {
        this.config = config;
    }

    /**
     * Reloads both copies; does nothing with no user logged in.
     */
    public void refresh() {
        TDSUser me = TDSUser.getCurrentUser();
        if (me == null) {
            return;
        }
        // The field is read once into a local, so one snapshot feeds the limit. A missing config,
        // a missing limit or a non-number limit all yield 0, and a fractional number such as 20.7
        // truncates to 20.
        Map<String, Object> settings = config;
        Object limitValue = settings == null ? null : settings.get("limit");
        int limit = limitValue instanceof Number ? ((Number) limitValue).intValue() : 0;

        // Each friendship's followee is the friend. Their details are fetched through
        // FriendInfoService.friends before the store is replaced wholesale.
        me.friendshipQuery().setLimit(limit).findInBackground().flatMap(friendships -> {
            List<LCUser> users = new ArrayList<>();
            for (LCFriendship friendship : friendships) {
                users.add(friendship.getFollowee());
            }
            return FriendInfoService.friends(users);
        }).subscribe(friends -> FriendDao.getInstance().replaceAll(friends), e -> Logger.error("refresh friends: " + e.getMessage()));

        // A failure in either load is only logged, so that store keeps its previous contents.
        me.friendshipRequestQuery(LCFriendshipRequest.STATUS_PENDING, true, true).setLimit(limit).findInBackground()
                .subscribe(requests -> FriendRequestDao.getInstance().replaceAll(requests),
                        e -> Logger.error("refresh requests: " + e.getMessage()));
    }

    public void clear() {
        FriendDao.getInstance().clear();
        FriendRequestDao.getInstance().clear();
    }
}

package com.tapsdk.friends.service;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.entities.FriendStatus;

import java.util.List;
import java.util.Map;

/**
 * Fetches the app's friend settings: the FriendConfig record of the backend, with its enabled
 * flag, its config and the seconds (ttl) they stay valid. No record means disabled and not valid.
 */
public class FriendStateService {
    public static final String CLASS_NAME = "FriendConfig";
    private static final FriendStateService INSTANCE = new FriendStateService();

    public static FriendStateService getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void fetchFriendStatus(final FriendsCallback<FriendStatus> callback) {
        new LCQuery<LCObject>(CLASS_NAME).setLimit(1).findInBackground().subscribe((List<LCObject> found) -> {
            LCObject record = found.isEmpty() ? null : found.get(0);
            if (record == null) {
                Reply.success(callback, new FriendStatus(false, null, 0));
                return;
            }
            Object ttl = record.get("ttl");
            Reply.success(callback, new FriendStatus(Boolean.TRUE.equals(record.get("enabled")),
                    (Map<String, Object>) record.get("config"), ttl instanceof Number ? ((Number) ttl).longValue() : 0));
        }, e -> Reply.failure(callback, e));
    }
}

/*
 * Reads and writes what the current user keeps about other users. This covers details built from
 * user records plus the current user's friendship records, notes on friendships, and removal from
 * the block list through FriendActionService.unblock. The package-level helpers friendshipsWith
 * and details are also used by FriendActionService and FriendInfoService. Those callers rely on
 * details giving exactly one entry per id, in the order of the ids. Public methods report to their
 * callbacks through Reply.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.FriendDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Details, notes and the block list of the current user's friends.
 */
public class FriendSocialService {
    private static final FriendSocialService INSTANCE = new FriendSocialService();

    public static FriendSocialService getInstance() {
        return INSTANCE;
    }

    /**
     * One detail per id, in the order of the ids.
     */
    public void fetchFriendDetails(List<String> userIds, final ListCallback<FriendDetail> callback) {
        details(userIds).subscribe(result -> Reply.list(callback, result), e -> Reply.failure(callback, e));
    }

    public void removeFromBlacklist(String userId, FriendsCallback<Boolean> callback) {
        // The single id goes through the batch, so the result is true only when that user was
        // blocked.
        removeFromBlacklistBatch(Collections.singletonList(userId), callback);
    }

    /**
     * Gives true when any of the users was blocked.
     */
    public void removeFromBlacklistBatch(List<String> userIds, final FriendsCallback<Boolean> callback) {
        FriendActionService.unblock(userIds).subscribe(result -> Reply.success(callback, result), e -> Reply.failure(callback, e));
    }

    public void updateFriendNote(String userId, String note, FriendsCallback<Boolean> callback) {
        batchUpdateNotes(Collections.singletonMap(userId, note), callback);
    }

    /**
     * Sets each note on the friendship with its user; gives true when any was a friend.
     */
    public void batchUpdateNotes(final Map<String, String> notes, final FriendsCallback<Boolean> callback) {
        // Only ids with a friendship are written, each getting the note mapped to its followee id.
        // Saves run one after another, and true is reported after all finish if at least one
        // friendship was found. Example: {a:"x", z:"y"}, with a a friend and z not, writes only a
        // and gives true; an empty map gives false.
        friendshipsWith(notes.keySet()).flatMap(friendships -> {
            List<Observable<LCObject>> saves = new ArrayList<>();
            for (LCFriendship friendship : friendships) {
                friendship.put("note", notes.get(friendship.getFollowee().getObjectId()));
                saves.add(friendship.saveInBackground());
            }
            return Observable.concat(saves).ignoreElements().andThen(Observable.just(!friendships.isEmpty()));
        }).subscribe(result -> Reply.success(callback, result), e -> Reply.failure(callback, e));
    }

    /**
     * The current user's friendships with those users.
     */
    static Observable<List<LCFriendship>> friendshipsWith(final Collection<String> userIds) {
        // All of the current user's friendships are fetched and then filtered on the client by
        // followee id. Ids with no friendship produce nothing.
        return TDSUser.getCurrentUser().friendshipQuery().findInBackground().map(all -> {
            List<LCFriendship> found = new ArrayList<>();
            for (LCFriendship friendship : all) {
                if (userIds.contains(friendship.getFollowee().getObjectId())) {
                    found.add(friendship);
                }
            }
            return found;
        });
    }

    /**
     * Names from the user records, remark and note from the current user's own follow records.
     */
    static Observable<List<FriendDetail>> details(final List<String> userIds) {
        // The user lookup and the follow records are queried side by side, and zip waits for both.
        // If either query fails, the whole result fails.
        Observable<List<LCUser>> users = new LCQuery<LCUser>(LCUser.CLASS_NAME)
                .whereContainedIn("objectId", userIds).findInBackground();
        // Fetches every LCFriendship record whose user is the current user, not only those for the
        // ids asked.
        Observable<List<LCFriendship>> follows = new LCQuery<LCFriendship>(LCFriendship.CLASS_NAME)
                .whereEqualTo("user", TDSUser.getCurrentUser()).findInBackground();
        return Observable.zip(users, follows, (userList, followList) -> {
            List<FriendDetail> details = new ArrayList<>();
            // Walks the ids rather than the query results, so duplicates and unknown ids each
            // still get an entry. An id with no user record gets a null nickname and short id.
            for (String id : userIds) {
                LCObject user = byId(userList, id);
                LCObject follow = null;
                for (LCFriendship record : followList) {
                    // The scan does not stop at a match, so when one followee has several records,
                    // the last one in the list supplies remark and note.
                    follow = id.equals(record.getFollowee().getObjectId()) ? record : follow;
                }
                details.add(new FriendDetail(id, text(user, "nickname"), text(user, "shortId"),
                        text(follow, "remark"), text(follow, "note")));
            }
            return details;
        });
    }

    /**
     * Linear search by object id, returning null when none matches.
     */
    static <T extends LCObject> T byId(List<T> objects, String id) {
        for (T object : objects) {
            if (object.getObjectId().equals(id)) {
                return object;
            }
        }
        return null;
    }

    /**
     * A null object or a missing key both give null; any other value gives its toString.
     */
    private static String text(LCObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value == null ? null : value.toString();
    }
}

/*
 * Carries out single actions of the current user against the backend: ending a friendship, adding
 * and removing block list records, declining pending requests, and writing remark, note or group
 * onto friendships. Each public method builds an RxJava chain from backend queries, runs the
 * writes it needs and hands the outcome to its callback through Reply. It returns nothing itself.
 * Ids and friendships come from TDSUser.getCurrentUser() at call time, so a user must be logged
 * in. unblock is shared with FriendSocialService. setAttribute relies on
 * FriendSocialService.friendshipsWith and FriendInfoService.friends.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.entities.FriendQuery;
import com.tapsdk.friends.entities.FriendQueryResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts on one user as the current user: friendship, block list, pending request, and the
 * remark, note and group on friendships. Boolean results tell whether anything changed.
 */
public class FriendActionService {
    /** The block list: records of "user" blocking the user id "blocked". */
    public static final String BLOCKLIST = "Blocklist";
    private static final FriendActionService INSTANCE = new FriendActionService();

    public static FriendActionService getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the friendship on both sides.
     */
    public void removeFriend(final String userId, final FriendsCallback<Boolean> callback) {
        // The current user's id is read once, before the query starts, and is then compared in
        // both directions by the filter below.
        final String me = TDSUser.getCurrentUser().getObjectId();
        // Deletes run concurrently through flatMap, and their results are ORed from a seed of
        // false. When nothing matched, the callback still gets false rather than no answer.
        new LCQuery<LCFriendship>(LCFriendship.CLASS_NAME).whereEqualTo("friendStatus", true).findInBackground()
                .flatMap(Observable::fromIterable)
                .filter(f -> {
                    // A friendship matches when it links the two users either way, so records on
                    // both sides are deleted. Example: with me=A and userId=B, A→B and B→A match
                    // but A→C does not.
                    String user = ((LCObject) f.get("user")).getObjectId();
                    String followee = f.getFollowee().getObjectId();
                    return user.equals(me) && followee.equals(userId) || user.equals(userId) && followee.equals(me);
                })
                .flatMap(LCObject::deleteInBackground)
                .reduce(false, (any, deleted) -> any || deleted)
                .subscribe(result -> Reply.success(callback, result), e -> Reply.failure(callback, e));
    }

    public void blockUser(final String userId, final FriendsCallback<Boolean> callback) {
        // Looks for an existing record of this block before writing one. Blocking the same user
        // again writes nothing and reports false.
        new LCQuery<LCObject>(BLOCKLIST).whereEqualTo("user", TDSUser.getCurrentUser()).whereEqualTo("blocked", userId)
                .findInBackground().flatMap(found -> {
            if (!found.isEmpty()) {
                return Observable.just(false);
            }
            LCObject record = new LCObject(BLOCKLIST);
            record.put("user", TDSUser.getCurrentUser());
            record.put("blocked", userId);
            // The saved object is dropped; only the fact that the save finished turns into true.
            return record.saveInBackground().map(saved -> true);
        }).subscribe(result -> Reply.success(callback, result), e -> Reply.failure(callback, e));
    }

    public void unblockUser(String userId, final FriendsCallback<Boolean> callback) {
        // The single id goes through the batch unblock, so the result is true only when that user
        // was on the block list.
        unblock(Collections.singletonList(userId))
                .subscribe(result -> Reply.success(callback, result), e -> Reply.failure(callback, e));
    }

    /**
     * Declines the pending requests that user sent the current user.
     */
    public void rejectFriend(final String userId, final FriendsCallback<Boolean> callback) {
        final TDSUser me = TDSUser.getCurrentUser();
        // Fetches the pending requests addressed to the current user. Only those whose source user
        // is userId are declined, concurrently, and the number of declines decides the result: 0
        // gives false.
        me.friendshipRequestQuery(LCFriendshipRequest.STATUS_PENDING, true, true).findInBackground()
                .flatMap(Observable::fromIterable)
                .filter(request -> request.getSourceUser().getObjectId().equals(userId))
                .flatMap(me::declineFriendshipRequest)
                .count()
                .subscribe(count -> Reply.success(callback, count > 0), e -> Reply.failure(callback, e));
    }

    public void setRemark(FriendQuery query, String value, FriendsCallback<FriendQueryResult> callback) {
        setAttribute(query, "remark", value, false, callback);
    }

    public void setNote(FriendQuery query, String value, FriendsCallback<FriendQueryResult> callback) {
        setAttribute(query, "note", value, false, callback);
    }

    public void setGroup(FriendQuery query, String value, FriendsCallback<FriendQueryResult> callback) {
        setAttribute(query, "group", value, false, callback);
    }

    /**
     * Like setGroup, but only for friends already in a group.
     */
    public void updateGroup(FriendQuery query, String value, FriendsCallback<FriendQueryResult> callback) {
        setAttribute(query, "group", value, true, callback);
    }

    /**
     * Shared by the four attribute setters. With onlySet false, value is written on every
     * friendship with a queried user. With onlySet true, it is written only where the key already
     * holds a non-empty value. Example: for ids [a,b], where a's group is "x" and b's is unset,
     * updateGroup touches only a and setGroup touches both.
     */
    private void setAttribute(FriendQuery query, final String key, final String value, final boolean onlySet,
                              final FriendsCallback<FriendQueryResult> callback) {
        FriendSocialService.friendshipsWith(query.userIds).flatMap(friendships -> {
            List<LCUser> touched = new ArrayList<>();
            List<Observable<LCObject>> saves = new ArrayList<>();
            for (LCFriendship friendship : friendships) {
                if (!onlySet || friendship.get(key) != null && !friendship.get(key).toString().isEmpty()) {
                    friendship.put(key, value);
                    // The followee is the other user of the friendship, so only users whose
                    // friendship was written appear in the result.
                    touched.add(friendship.getFollowee());
                    saves.add(friendship.saveInBackground());
                }
            }
            // Saves run one after another through concat. Friends are loaded only after all saves
            // have finished, so details read back afterwards include a new remark or note. A
            // failed save fails the whole call.
            return Observable.concat(saves).ignoreElements().andThen(FriendInfoService.friends(touched));
        }).subscribe(friends -> Reply.success(callback, new FriendQueryResult(friends)), e -> Reply.failure(callback, e));
    }

    /**
     * Takes those users off the current user's block list; true when any was on it.
     */
    static Single<Boolean> unblock(List<String> userIds) {
        // Matches every block record of the current user that names any of the ids. All matches
        // are deleted concurrently and their results ORed from false, so an empty match gives
        // false.
        return new LCQuery<LCObject>(BLOCKLIST).whereEqualTo("user", TDSUser.getCurrentUser())
                .whereContainedIn("blocked", userIds).findInBackground()
                .flatMap(Observable::fromIterable)
                .flatMap(LCObject::deleteInBackground)
                .reduce(false, (any, deleted) -> any || deleted);
    }
}

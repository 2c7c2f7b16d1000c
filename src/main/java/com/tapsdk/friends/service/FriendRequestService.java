/*
 * Manages the friend requests the current user sends to the users named in a FriendFilter. Sending
 * goes through send, which asks each remaining id in order and collects the ids that succeeded.
 * submitRequest first gathers the ids to skip: the current user's friends and the targets of
 * pending sent requests. updateRequest works on the pending requests found by sent(), and
 * removeRequest also on pending requests received. Results are id lists handed to callbacks
 * through Reply.
 */
package com.tapsdk.friends.service;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.entities.FriendFilter;
import com.tapsdk.friends.entities.FriendFilterResult;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends, changes and removes the current user's friend requests to the filter's users; each
 * result holds the ids of the users it touched.
 */
public class FriendRequestService {
    private static final FriendRequestService INSTANCE = new FriendRequestService();

    public static FriendRequestService getInstance() {
        return INSTANCE;
    }

    /**
     * Users that cannot be asked (no such user) are left out of the result.
     */
    public void sendRequest(FriendFilter filter, String message, FriendsCallback<FriendFilterResult> callback) {
        // An empty skip set means every id in the filter is asked, friends included.
        send(filter, Collections.<String>emptySet(), message, callback);
    }

    /**
     * Like sendRequest, but skips friends and users with a pending request from the current user.
     */
    public void submitRequest(final FriendFilter filter, final String message, final FriendsCallback<FriendFilterResult> callback) {
        // Both sources are read in turn and merged into one set. Example: for filter [a,b,c],
        // where a is a friend and b already has a pending request, only c is asked. If either
        // query fails, nothing is sent and the callback gets the failure.
        Observable.concat(
                TDSUser.getCurrentUser().friendshipQuery().findInBackground()
                        .flatMap(Observable::fromIterable).map(friendship -> friendship.getFollowee().getObjectId()),
                sent().map(request -> request.getFriend().getObjectId()))
                .collect(HashSet<String>::new, Set::add)
                .subscribe(skipped -> send(filter, skipped, message, callback), e -> Reply.failure(callback, e));
    }

    /**
     * Sets the message of the current user's pending requests to them.
     */
    public void updateRequest(final FriendFilter filter, final String message, final FriendsCallback<FriendFilterResult> callback) {
        // Only pending requests whose target is in the filter are changed, and they are saved one
        // at a time. distinct keeps one id per user when several pending requests go to the same
        // user.
        sent().filter(request -> filter.userIds.contains(request.getFriend().getObjectId()))
                .concatMap(request -> {
                    request.put("message", message);
                    return request.saveInBackground().map(saved -> request.getFriend().getObjectId());
                })
                .distinct()
                .toList()
                .subscribe(ids -> Reply.success(callback, new FriendFilterResult(ids)), e -> Reply.failure(callback, e));
    }

    /**
     * Deletes the pending requests between the current user and them, either way.
     */
    public void removeRequest(final FriendFilter filter, String message, final FriendsCallback<FriendFilterResult> callback) {
        // Sent requests are matched on their target and received ones on their source, so a
        // request in either direction between the current user and a filtered id is deleted.
        // distinct merges an id found on both sides.
        Observable.concat(
                sent().concatMap(request -> remove(request, request.getFriend().getObjectId(), filter)),
                TDSUser.getCurrentUser().friendshipRequestQuery(LCFriendshipRequest.STATUS_PENDING, true, true)
                        .findInBackground().flatMap(Observable::fromIterable)
                        .concatMap(request -> remove(request, request.getSourceUser().getObjectId(), filter)))
                .distinct()
                .toList()
                .subscribe(ids -> Reply.success(callback, new FriendFilterResult(ids)), e -> Reply.failure(callback, e));
    }

    private static Observable<String> remove(LCFriendshipRequest request, final String userId, FriendFilter filter) {
        // An id outside the filter yields an empty stream: the request is left alone and nothing
        // is added to the result.
        return filter.userIds.contains(userId) ? request.deleteInBackground().map(deleted -> userId) : Observable.<String>empty();
    }

    private void send(FriendFilter filter, final Set<String> skipped, final String message,
                      final FriendsCallback<FriendFilterResult> callback) {
        final TDSUser me = TDSUser.getCurrentUser();
        // Requests go out one at a time in filter order. Any failure for one id becomes an empty
        // stream, so that id drops from the result without stopping the others or failing the
        // call.
        Observable.fromIterable(filter.userIds)
                .filter(id -> !skipped.contains(id))
                .concatMap(id -> me.applyFriendshipInBackground(TDSUser.createWithoutData(TDSUser.class, id),
                        Collections.<String, Object>singletonMap("message", message))
                        .map(request -> id)
                        .onErrorResumeNext(Observable.<String>empty()))
                .toList()
                .subscribe(ids -> Reply.success(callback, new FriendFilterResult(ids)), e -> Reply.failure(callback, e));
    }

    /**
     * The pending requests the current user sent.
     */
    private static Observable<LCFriendshipRequest> sent() {
        // Queried fresh on each call: the still-pending requests whose sender is the current user.
        return new LCQuery<LCFriendshipRequest>(LCFriendshipRequest.CLASS_NAME)
                .whereEqualTo("user", TDSUser.getCurrentUser())
                .whereEqualTo("status", LCFriendshipRequest.STATUS_PENDING)
                .findInBackground().flatMap(Observable::fromIterable);
    }
}

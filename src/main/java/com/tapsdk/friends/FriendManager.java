/*
 * Serves as the one entry point for the friends feature. Each public method first checks
 * readiness, meaning init has run and NetworkMonitor reports a logged-in user. It then either
 * delegates to a per-feature service singleton, or runs an LC query or friendship call on the
 * current TDSUser and turns the RxJava result into a single FriendsCallback or ListCallback call.
 * init must run once before any guarded call can succeed; until then, and while logged out, calls
 * fail with notInitialized and queued events wait in pendingEvents. syncFriendStatus loads the
 * FriendStatus, pushes its config into FriendCacheService, then replays the pending events, and
 * only an "invitation" event starts real work there, a friend application. Each ...ById method
 * resolves its id through fetchFriendInfo first and then calls the matching user-based method.
 */
package com.tapsdk.friends;

import android.app.Activity;
import android.text.TextUtils;

import cn.leancloud.LCException;
import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.json.JSONObject;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.FriendConstants;
import com.tapsdk.friends.dao.FriendDao;
import com.tapsdk.friends.dao.FriendRequestDao;
import com.tapsdk.friends.entities.Friend;
import com.tapsdk.friends.entities.FriendDetail;
import com.tapsdk.friends.entities.FriendFilter;
import com.tapsdk.friends.entities.FriendFilterResult;
import com.tapsdk.friends.entities.FriendQuery;
import com.tapsdk.friends.entities.FriendQueryResult;
import com.tapsdk.friends.entities.FriendStatus;
import com.tapsdk.friends.net.NetworkInitializer;
import com.tapsdk.friends.service.FriendActionService;
import com.tapsdk.friends.service.FriendCacheService;
import com.tapsdk.friends.service.FriendInfoService;
import com.tapsdk.friends.service.FriendRequestService;
import com.tapsdk.friends.service.FriendSocialService;
import com.tapsdk.friends.service.FriendStateService;
import com.tapsdk.friends.service.InvitationService;
import com.tapsdk.friends.utils.InviteCodeBuilder;
import com.tds.common.entities.TapConfig;

import errors.TapError;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A process-wide singleton reached through getInstance. The enum holder builds the only instance,
 * and the private constructor keeps other code from creating more.
 */
public class FriendManager {

    /**
     * volatile, so a flag that init sets on one thread is seen by readiness checks on other
     * threads. It is never reset, so every init call after the first returns at once.
     */
    private volatile boolean initialized = false;

    /**
     * Set only through setInviteCode. createInviteCode, and so shareInvitation, fail with
     * invalidParam while it is null or empty.
     */
    private String inviteCode;
    /**
     * Holds the result of the last successful fetchFriendStatus. loadFriendStatus reuses it while
     * isValid() holds instead of fetching again.
     */
    private FriendStatus friendStatus;
    /**
     * Kept from init and handed to NetworkInitializer. getConfig returns null until init has run.
     */
    private TapConfig config;

    /**
     * Holds events that arrived while the manager was not ready, keyed by event name. A second
     * event with the same name replaces the params of the first. syncFriendStatus drains and
     * clears the map after a successful status load.
     */
    private Map<String, Map<String, String>> pendingEvents = new HashMap<>();

    private FriendManager() {

    }

    /**
     * Returns the same instance on every call, whichever thread asks first.
     */
    public static FriendManager getInstance() {
        return SingletonHolder.INSTANCE.manager;
    }

    /**
     * Only the "invitation" name has handling; any other non-empty name is dropped without a
     * callback. For an invitation it sends a friend application to the "user_id" param and reports
     * to the InvitationService listener with the "role_name" param. eventParam therefore has to be
     * a non-null map for invitations, since its values are read directly.
     */
    private void dispatchEvent(String eventName, Map<String, String> eventParam) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (eventName.equals("invitation")) {
            final String roleName = eventParam.get("role_name");

            // 执行默认好友申请逻辑
            final FriendsListener listener = InvitationService.getInstance().getListener();
            final String userId = eventParam.get("user_id");
            addFriend(userId, new FriendsCallback<Boolean>() {
                @Override
                public void onFailure(TapError e) {
                    com.tapsdk.friends.utils.Logger.error(" add friend fail error = " + e.message);
                    if (listener != null) {
                        listener.onResult(false, roleName, e);
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    // A false success is not reported to the listener; only true results and
                    // failures reach it.
                    if (result) {
                        if (listener != null) {
                            listener.onResult(true, roleName, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both conditions must hold. Logging out makes every guarded call fail with notInitialized,
     * even after init has succeeded.
     */
    private boolean isReady() {
        return initialized && NetworkMonitor.getInstance().isLoggedIn();
    }

    /**
     * Readiness is checked before the param, so a manager that is not ready reports notInitialized
     * even for null params. Only null is rejected, so an empty string passed as userId gets
     * through.
     */
    private boolean checkParams(Object param, FriendsCallback<?> callback) {
        boolean result = true;
        if (!isReady()) {
            result = false;
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
        } else {
            if (param == null) {
                if (callback != null) {
                    callback.onFailure(TapError.invalidParam("invalid config params"));
                }
                result = false;
            }
        }

        return result;
    }

    /**
     * Checks in the same order as checkParams: readiness first, then the argument. It also rejects
     * a user whose objectId is null or empty, because every caller passes that objectId straight
     * on to FriendActionService.
     */
    private boolean checkUser(TDSUser user, FriendsCallback<Boolean> callback) {
        boolean result = true;
        if (!isReady()) {
            result = false;
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
        } else {
            if (user == null || TextUtils.isEmpty(user.getObjectId())) {
                if (callback != null) {
                    callback.onFailure(TapError.invalidParam("invalid tap friend"));
                }
                result = false;
            }
        }

        return result;
    }

    /**
     * Fetches one page of the current user's friendships and takes each followee as a TDSUser. It
     * then asks FriendSocialService for the details of those ids and pairs users with details by
     * position. skip and limit go into the query unchanged, unlike getFriendRequests, which clamps
     * a negative skip.
     */
    private void queryFriends(int skip, int limit, final ListCallback<Friend> callback) {
        LCQuery<LCFriendship> query = TDSUser.getCurrentUser().friendshipQuery();
        query.setSkip(skip);
        query.setLimit(limit);
        query.findInBackground().subscribe(new Observer<List<LCFriendship>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull List<LCFriendship> friendships) {
                // A null or empty page completes with an empty list and makes no details request.
                if (friendships == null || friendships.size() == 0) {
                    if (callback != null) {
                        callback.onSuccess(new ArrayList<Friend>());
                    }
                } else {
                    final List<TDSUser> cloudFriendList = new ArrayList<>();
                    final List<String> friendUserId = new ArrayList<>();
                    TDSUser friendUser = null;
                    // Null friendships, and followees that cannot be cast, are skipped together.
                    // This keeps cloudFriendList and friendUserId the same length and in the same
                    // order.
                    for (LCFriendship friendship : friendships) {
                        if (friendship != null) {
                            friendUser = LCUser.cast(friendship.getFollowee(), TDSUser.class);
                            if (friendUser != null) {
                                cloudFriendList.add(friendUser);
                                friendUserId.add(friendUser.getObjectId());
                            }
                        }
                    }

                    FriendSocialService.getInstance().fetchFriendDetails(friendUserId, new ListCallback<FriendDetail>() {
                        @Override
                        public void onFailure(TapError error) {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }

                        @Override
                        public void onSuccess(List<FriendDetail> result) {
                            // The output length follows the details list. Pairing relies on the
                            // details coming back in friendUserId order and being no longer than
                            // it. For example, 3 ids with 3 details give 3 Friend objects, the
                            // i-th user paired with the i-th detail.
                            int detailCount = result.size();
                            List<Friend> returnedArrayList = new ArrayList<>();
                            for (int i = 0; i < detailCount; i++) {
                                returnedArrayList.add(new Friend(cloudFriendList.get(i), result.get(i)));
                            }

                            if (callback != null) {
                                callback.onSuccess(returnedArrayList);
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(TapError.fromThrowable(throwable));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports true at once when a valid status is cached; otherwise it fetches a fresh status and
     * stores it before reporting. On failure the cached status stays as it was. The callback may
     * be null, as it is from init.
     */
    private void loadFriendStatus(final FriendsCallback<Boolean> callback) {
        if (this.friendStatus != null && this.friendStatus.isValid()) {
            if (callback != null) {
                callback.onSuccess(true);
            }
        } else {
            FriendStateService.getInstance()
                    .fetchFriendStatus(new FriendsCallback<FriendStatus>() {
                        @Override
                        public void onFailure(TapError error) {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }

                        @Override
                        public void onSuccess(FriendStatus status) {
                            // Stored even when the fetched status is not valid. syncFriendStatus
                            // checks isValid again before using the status's config.
                            FriendManager.this.friendStatus = status;

                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        }
                    });
        }
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public TapConfig getConfig() {
        return config;
    }

    /**
     * Acts on an existing friendship request as the current user. ACCEPT passes attr along, while
     * DECLINE and DELETE ignore it. ACCEPT and DECLINE report TRUE for any request the server
     * emits, whereas DELETE reports the Boolean its call emits. Any other action fails with
     * unsupportedAction.
     */
    public void handleFriendRequest(FriendConstants.RequestAction requestAction,
                                    LCFriendshipRequest request,
                                    Map<String, Object> attr,
                                    final FriendsCallback<Boolean> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (request == null) {
            if (callback != null) {
                callback.onFailure(TapError.invalidParam(null));
            }
            return;
        }

        // Shared by the ACCEPT and DECLINE branches, because both server calls emit an
        // LCFriendshipRequest.
        Observer<LCFriendshipRequest> observer = new Observer<LCFriendshipRequest>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull LCFriendshipRequest friendshipRequest) {
                if (callback != null) {
                    callback.onSuccess(Boolean.TRUE);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(TapError.fromThrowable(throwable));
                }
            }

            @Override
            public void onComplete() {

            }
        };

        if (requestAction == FriendConstants.RequestAction.ACCEPT) {
            TDSUser user = TDSUser.currentUser();
            user.acceptFriendshipRequest(request, attr).subscribe(observer);
        } else if (requestAction == FriendConstants.RequestAction.DECLINE) {
            TDSUser user = TDSUser.currentUser();
            user.declineFriendshipRequest(request).subscribe(observer);
        } else if (requestAction == FriendConstants.RequestAction.DELETE) {
            TDSUser user = TDSUser.currentUser();
            user.deleteFriendshipRequest(request).subscribe(new Observer<Boolean>() {

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    if (callback != null) {
                        callback.onSuccess(aBoolean);
                    }
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(TapError.fromThrowable(throwable));
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(TapError.unsupportedAction(requestAction.value, "handleFriendRequest"));
            }
        }
    }

    /**
     * Runs only once. The activity is bound to NetworkMonitor, and its Application is used for
     * network setup, before the flag is set. So readiness checks cannot pass while networking is
     * still unset.
     */
    protected void init(Activity activity, TapConfig config) {
        if (initialized) {
            return;
        }

        this.config = config;
        NetworkMonitor.getInstance().bindActivity(activity);

        NetworkInitializer.init(activity.getApplication(), config);

        // The flag is set before loadFriendStatus. The status fetch has no callback here, so its
        // result is only stored in friendStatus for later calls.
        initialized = true;

        loadFriendStatus(null);
    }

    /**
     * Clears the in-memory cache and both DAO stores. It leaves friendStatus, inviteCode and
     * pendingEvents alone and needs no readiness.
     */
    public void clearAllData() {
        FriendCacheService.getInstance().clear();
        FriendDao.getInstance().clear();
        FriendRequestDao.getInstance().clear();
    }

    /**
     * 刷新当前好友系统状态
     */
    public void syncFriendStatus(final FriendsCallback<Boolean> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        // The caller hears of failure straight away. In that case pendingEvents is kept for the
        // next sync.
        loadFriendStatus(new FriendsCallback<Boolean>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                // 完成好友状态记录后，做事件分发，以及状态缓存处理
                if (FriendManager.this.friendStatus != null && FriendManager.this.friendStatus.isValid()) {
                    // The config reaches FriendCacheService only when the status is valid and its
                    // config is enabled. Otherwise the cache keeps its earlier config.
                    if (FriendManager.this.friendStatus.isConfigEnabled()) {
                        FriendCacheService.getInstance().updateConfig(FriendManager.this.friendStatus.getConfig());
                    }
                }

                if (callback != null) {
                    callback.onSuccess(true);
                }

                // The caller's callback has already been told; each pending event is now
                // dispatched, since the manager is ready. The map is emptied afterwards, so a
                // later sync does not replay the same events.
                for (String key : pendingEvents.keySet()) {
                    final Map<String, String> params = pendingEvents.get(key);
                    dispatchEvent(key, params);
                }

                pendingEvents.clear();
            }
        });
    }

    /**
     * Validated by checkParams and then handed, with the same callback, to FriendRequestService.
     * updateRequest, removeRequest and sendRequest below follow the same pattern.
     */
    public void submitRequest(FriendFilter requestFilter,
                              String message,
                              FriendsCallback<FriendFilterResult> callback) {

        if (checkParams(requestFilter, callback)) {
            FriendRequestService.getInstance().submitRequest(requestFilter, message, callback);
        }

    }

    public void updateRequest(FriendFilter requestFilter,
                              String message,
                              FriendsCallback<FriendFilterResult> callback) {

        if (checkParams(requestFilter, callback)) {
            FriendRequestService.getInstance().updateRequest(requestFilter, message, callback);
        }
    }

    public void removeRequest(FriendFilter requestFilter,
                              String message,
                              FriendsCallback<FriendFilterResult> callback) {

        if (checkParams(requestFilter, callback)) {
            FriendRequestService.getInstance().removeRequest(requestFilter, message, callback);
        }
    }

    /**
     * Checks readiness only. skip and limit are not validated and go straight into the LC query.
     */
    public void getFriends(int skip, int limit, ListCallback<Friend> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        queryFriends(skip, limit, callback);
    }

    /**
     * requestType is passed to friendshipRequestQuery as given, with the two fixed flags. The page
     * comes back to the caller as raw LC request objects, without details lookup.
     */
    public void getFriendRequests(int requestType,
                                  int skip, int limit,
                                  final ListCallback<LCFriendshipRequest> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        LCQuery<LCFriendshipRequest> query = TDSUser.getCurrentUser()
                .friendshipRequestQuery(requestType, false, true);
        // Any negative skip becomes 0; for example, -5 gives 0 and 3 stays 3. limit is not
        // adjusted.
        skip = skip <= -1 ? 0 : skip;
        query.setSkip(skip);
        query.setLimit(limit);

        query.findInBackground().subscribe(new Observer<List<LCFriendshipRequest>>() {

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> lcFriendshipRequests) {
                if (callback != null) {
                    callback.onSuccess(lcFriendshipRequests);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(TapError.fromThrowable(throwable));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void sendRequest(FriendFilter requestFilter,
                            String message,
                            FriendsCallback<FriendFilterResult> callback) {

        if (checkParams(requestFilter, callback)) {
            FriendRequestService.getInstance().sendRequest(requestFilter, message, callback);
        }
    }

    /**
     * setRemark and setNote validate only that the filter is non-null. The value string is passed
     * on even when null.
     */
    public void setRemark(FriendQuery filter, String value,
                          FriendsCallback<FriendQueryResult> callback) {
        if (checkParams(filter, callback)) {
            FriendActionService.getInstance().setRemark(filter, value, callback);
        }
    }

    public void setNote(FriendQuery filter, String value,
                        FriendsCallback<FriendQueryResult> callback) {
        if (checkParams(filter, callback)) {
            FriendActionService.getInstance().setNote(filter, value, callback);
        }
    }

    /**
     * Validates the filter, then hands it and the groups string to FriendActionService.
     */
    public void queryFriendList(FriendQuery filter, String groups,
                         FriendsCallback<FriendQueryResult> callback) {
        if (checkParams(filter, callback)) {
            FriendActionService.getInstance().setGroup(filter, groups, callback);
        }
    }

    public void queryFriendsMeta(FriendQuery filter, String groups,
                            FriendsCallback<FriendQueryResult> callback) {

        if (checkParams(filter, callback)) {
            FriendActionService.getInstance().updateGroup(filter, groups, callback);
        }
    }

    /**
     * InvitationService holds the listener, and dispatchEvent reads it there for invitation
     * results. releaseInvitationListener clears it in the same place.
     */
    public void setInvitationListener(FriendsListener listener) {
        InvitationService.getInstance().setListener(listener);
    }

    public void releaseInvitationListener() {
        InvitationService.getInstance().releaseListener();
    }

    /**
     * Looks users up by short id through FriendInfoService and answers with a list.
     * fetchFriendInfo below resolves a single user by id instead.
     */
    public void getFriendInfo(String friendShortId, ListCallback<Friend> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        FriendInfoService.getInstance().queryFriendInfo(friendShortId, callback);
    }

    /**
     * The resolver behind every ...ById method and checkFriendship. Because of its readiness
     * check, those methods fail with notInitialized before any lookup is made.
     */
    public void fetchFriendInfo(String tdsUserId, FriendsCallback<Friend> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        FriendInfoService.getInstance().fetchFriendInfo(tdsUserId, callback);
    }

    /**
     * Builds an invite code through createInviteCode. Its failures, such as not being ready or
     * having no invite code set, are passed to the caller's callback.
     */
    public void shareInvitation(final FriendsCallback<Boolean> callback) {
        FriendsCallback<String> codeCallback = new FriendsCallback<String>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(String result) {

            }
        };

        createInviteCode(codeCallback);
    }

    /**
     * Checks readiness only. userId and note go to FriendSocialService without further checks.
     */
    public void updateFriendNote(String userId, String note,
                                 FriendsCallback<Boolean> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        FriendSocialService.getInstance().updateFriendNote(userId, note, callback);
    }

    public void batchUpdateNotes(Map<String, String> notes,
                                 FriendsCallback<Boolean> callback) {

        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        FriendSocialService.getInstance().batchUpdateNotes(notes, callback);
    }

    /**
     * Must be called before createInviteCode or shareInvitation can succeed. The value itself is
     * not checked.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * checkUser guarantees a non-empty objectId before it is passed on. blockUser, unblockUser and
     * rejectFriend below follow the same pattern.
     */
    public void removeFriend(TDSUser user, FriendsCallback<Boolean> callback) {
        if (checkUser(user, callback)) {
            FriendActionService.getInstance().removeFriend(user.getObjectId(), callback);
        }
    }

    /**
     * Works in two steps. The id is first resolved to a Friend through fetchFriendInfo; only then
     * does removeFriend run its own checks on friend.getUser(). A Friend with no user therefore
     * fails there with invalidParam.
     */
    public void removeFriendById(String userId, final FriendsCallback<Boolean> callback) {
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Friend friend) {
                removeFriend(friend.getUser(), callback);
            }
        });
    }

    public void blockUser(TDSUser user, FriendsCallback<Boolean> callback) {
        if (checkUser(user, callback)) {
            FriendActionService.getInstance().blockUser(user.getObjectId(), callback);
        }
    }

    public void blockUserById(String userId, final FriendsCallback<Boolean> callback) {
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Friend friend) {
                blockUser(friend.getUser(), callback);
            }
        });
    }

    /**
     * Sends a friend application without attributes. dispatchEvent uses this for invitations.
     */
    public void addFriend(String userId, FriendsCallback<Boolean> callback) {
        applyFriendship(userId, null, callback);
    }

    /**
     * Goes through checkParams, which rejects only null. unfollow further down also rejects an
     * empty userId.
     */
    public void unfollowUser(String userId, FriendsCallback<Boolean> callback) {
        if (checkParams(userId, callback)) {
            Observer observer = new Observer<JSONObject>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onNext(@NonNull JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(TapError.fromThrowable(throwable));
                    }
                }

                @Override
                public void onComplete() {

                }
            };

            // Any emitted JSON counts as success; its content is not read.
            TDSUser.getCurrentUser().unfollowInBackground(userId).subscribe(observer);
        }
    }

    /**
     * Sends a friendship application from the current user. The target is a TDSUser reference
     * built from userId alone, without fetching that user. attr may be null, as addFriend passes
     * it. Success is reported once for each emitted request.
     */
    public void applyFriendship(String userId, Map<String, Object> attr, FriendsCallback<Boolean> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(TapError.invalidParam(userId));
            }
            return;
        }

        // createWithoutData declares LCException. It is turned into a TapError for the callback
        // rather than thrown to the caller.
        try {
            TDSUser user = TDSUser.createWithoutData(TDSUser.class, userId);
            TDSUser.getCurrentUser().applyFriendshipInBackground(user, attr)
                    .subscribe(new Observer<LCFriendshipRequest>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {

                        }

                        @Override
                        public void onNext(@NonNull LCFriendshipRequest lcFriendshipRequest) {
                            if (callback != null) {
                                callback.onSuccess(Boolean.TRUE);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            if (callback != null) {
                                callback.onFailure(TapError.fromThrowable(throwable));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (LCException e) {
            if (callback != null) {
                callback.onFailure(TapError.fromLCException(e));
            }
        }
    }

    /**
     * After the lookup, unfollowUser receives the objectId of the fetched user, and its checks
     * apply again.
     */
    public void unfollowUserById(String userId, final FriendsCallback<Boolean> callback) {
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Friend friend) {
                unfollowUser(friend.getUser().getObjectId(), callback);
            }
        });
    }

    /**
     * attr is captured for the second step and passed unchanged to applyFriendship once the id has
     * been resolved.
     */
    public void applyFriendshipById(String userId,
                                    final Map<String, Object> attr,
                                    final FriendsCallback<Boolean> callback) {
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onSuccess(Friend friend) {
                applyFriendship(friend.getUser().getObjectId(), attr, callback);
            }

            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void unblockUser(TDSUser user, FriendsCallback<Boolean> callback) {
        if (checkUser(user, callback)) {
            FriendActionService.getInstance().unblockUser(user.getObjectId(), callback);
        }
    }

    public void unblockUserById(String userId, final FriendsCallback<Boolean> callback) {
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Friend friend) {
                unblockUser(friend.getUser(), callback);
            }
        });
    }

    /**
     * Counts the current user's friendships whose followee is the given user. Any count above zero
     * means the two are friends; for example, 1 gives true and 0 gives false.
     */
    public void isFriend(String userId, final FriendsCallback<Boolean> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(TapError.invalidParam(userId));
            }
            return;
        }

        LCQuery<LCFriendship> query = TDSUser.getCurrentUser().friendshipQuery();
        // whereEqualTo sits inside the try because createWithoutData can throw LCException while
        // the reference is built.
        try {
            query.whereEqualTo("followee", TDSUser.createWithoutData(TDSUser.class, userId));
            query.countInBackground().subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    if (callback != null) {
                        callback.onSuccess(integer > 0);
                    }
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(TapError.fromThrowable(throwable));
                    }
                }

                @Override
                public void onComplete() {

                }
            });

        } catch (LCException e) {
            if (callback != null) {
                callback.onFailure(TapError.fromLCException(e));
            }
        }

    }

    public void checkFriendship(String userId, final FriendsCallback<Boolean> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(TapError.invalidParam(" checkFriendship invalid code"));
            }
            return;
        }

        // A failed lookup of the user id, whatever the error, is reported as onSuccess(false)
        // rather than onFailure.
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onSuccess(Friend friend) {
                // When the lookup succeeds, the answer comes from isFriend with the resolved
                // objectId. Errors raised there still reach onFailure.
                isFriend(friend.getUser().getObjectId(), callback);
            }
        });
    }

    /**
     * Reports only the init flag, not the login state. It may be true while guarded calls still
     * fail with notInitialized.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Readiness is the only check; the id goes to FriendSocialService as given.
     * removeFromBlacklistBatch below does the same for a list.
     */
    public void removeFromBlacklist(String tdsUserId, final FriendsCallback<Boolean> callback){

        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        FriendSocialService.getInstance().removeFromBlacklist(tdsUserId, callback);
    }

    public void removeFromBlacklistBatch(List<String> userIds, final FriendsCallback<Boolean> callback){
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        FriendSocialService.getInstance().removeFromBlacklistBatch(userIds, callback);
    }


    /**
     * Makes the same unfollowInBackground call as unfollowUser and reports true for any emitted
     * result. It checks for an empty id itself before making the request.
     */
    public void unfollow(String userId, final FriendsCallback<Boolean> callback){
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(TapError.invalidParam(userId));
            }
            return;
        }

        TDSUser.getCurrentUser().unfollowInBackground(userId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(TapError.fromThrowable(throwable));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Dispatches at once when ready; otherwise it stores the event for the next successful
     * syncFriendStatus. Because events are stored by name, two invitations queued while not ready
     * leave only the second one.
     */
    public void queueEvent(String eventName, Map<String, String> eventParam) {
        if (isReady()) {
            dispatchEvent(eventName, eventParam);
        } else {
            this.pendingEvents.put(eventName, eventParam);
        }
    }

    public void rejectFriend(TDSUser user, FriendsCallback<Boolean> callback){
        if (checkUser(user, callback)) {
            FriendActionService.getInstance().rejectFriend(user.getObjectId(), callback);
        }
    }

    public void rejectFriendById(String userId, final FriendsCallback<Boolean> callback){
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Friend friend) {
                rejectFriend(friend.getUser(), callback);
            }
        });
    }

    /**
     * Only a null userId is rejected, through checkParams. The follow result carries no data
     * beyond success.
     */
    public void follow(String userId, Map<String, Object> attr, FriendsCallback<Boolean> callback) {
        if (checkParams(userId, callback)) {
            Observer observer = new Observer<JSONObject>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onNext(@NonNull JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(TapError.fromThrowable(throwable));
                    }
                }

                @Override
                public void onComplete() {

                }
            };

            // attr chooses the overload: a non-null map goes to the form with attributes, and null
            // to the plain form.
            Observable<JSONObject> result = attr != null
                    ? TDSUser.getCurrentUser().followInBackground(userId, attr)
                    : TDSUser.getCurrentUser().followInBackground(userId);

            result.subscribe(observer);
        }
    }

    public void followById(String userId, final Map<String, Object> attr, final FriendsCallback<Boolean> callback) {
        fetchFriendInfo(userId, new FriendsCallback<Friend>() {
            @Override
            public void onSuccess(Friend friend) {
                follow(friend.getUser().getObjectId(), attr, callback);
            }

            @Override
            public void onFailure(TapError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Answers synchronously from the current user, with no network call.
     */
    public void getCurrentUserId(FriendsCallback<String> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (callback != null) {
            callback.onSuccess(TDSUser.getCurrentUser().getObjectId());
        }
    }

    /**
     * Builds the code locally and synchronously. The stored inviteCode, the current user's
     * nickname and objectId, and the fixed name "invitation" go to InviteCodeBuilder. That name is
     * the same string dispatchEvent handles.
     */
    public void createInviteCode(FriendsCallback<String> callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onFailure(TapError.notInitialized());
            }
            return;
        }

        if (TextUtils.isEmpty(inviteCode)) {
            if (callback != null) {
                callback.onFailure(TapError.invalidParam(inviteCode));
            }
            return;
        }

        String nickName;
        Object data = TDSUser.currentUser().get("nickname");
        // A missing nickname is passed as null rather than as the text "null".
        nickName = (data == null) ? null : data.toString();
        String userId = TDSUser.getCurrentUser().getObjectId();
        String codeStr = InviteCodeBuilder.build(inviteCode, nickName, userId, "invitation");
        if (callback != null) {
            callback.onSuccess(codeStr);
        }
    }

    /**
     * The JVM creates the enum constant once, on first use of the holder. So the instance is built
     * lazily, and concurrent first calls still get a single instance.
     */
    private static enum SingletonHolder {
        INSTANCE;

        private final FriendManager manager;

        SingletonHolder() {
            manager = new FriendManager();
        }
    }
}

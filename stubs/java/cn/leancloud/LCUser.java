// Stand-in for the backend SDK's user (cn.leancloud): sign-up, log-in and the current user of this
// process, with the follows and friendship requests of the in-memory store.
package cn.leancloud;

import cn.leancloud.json.JSONObject;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LCUser extends LCObject {
    public static final String CLASS_NAME = "_User";
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static LCUser currentUser;

    public LCUser() {
        super(CLASS_NAME);
    }

    /**
     * The current user is held only in this process's memory, so it is gone after a restart. The
     * SDK keeps the logged-in user on disk across launches.
     */
    public static LCUser getCurrentUser() {
        return currentUser;
    }

    /** A view of the same record as the given class; null stays null. */
    public static <T extends LCUser> T cast(LCUser user, Class<T> clazz) {
        return view(user, clazz);
    }

    public String getUsername() {
        return (String) get("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getSessionToken() {
        return (String) get("sessionToken");
    }

    /** Stores the user with a short id of its own and logs it in. */
    public Observable<LCUser> signUpInBackground() {
        return background(() -> {
            if (byName(getUsername()) != null) {
                throw new LCException(LCException.USERNAME_TAKEN, "username has already been taken");
            }
            PASSWORDS.put(getUsername(), (String) get("password"));
            put("password", null);
            put("shortId", UUID.randomUUID().toString().substring(0, 8));
            store();
            return startSession(this);
        });
    }

    public static Observable<LCUser> logIn(final String username, final String password) {
        return background(() -> {
            LCUser user = byName(username);
            if (user == null) {
                throw new LCException(LCException.USER_DOESNOT_EXIST, "could not find user");
            }
            if (!password.equals(PASSWORDS.get(username))) {
                throw new LCException(LCException.USERNAME_PASSWORD_MISMATCH, "the username and password mismatch");
            }
            return startSession(user);
        });
    }

    public static void logOut() {
        currentUser = null;
    }

    public Observable<LCFriendshipRequest> applyFriendshipInBackground(final LCUser friend, final Map<String, Object> attr) {
        return background(() -> {
            LCFriendshipRequest request = new LCFriendshipRequest();
            request.put("user", stored(this));
            request.put("friend", stored(friend));
            request.put("status", LCFriendshipRequest.STATUS_PENDING);
            request.putAll(attr);
            request.store();
            return request;
        });
    }

    /** Makes the friendship on both sides; attr goes on this user's side. */
    public Observable<LCFriendshipRequest> acceptFriendshipRequest(final LCFriendshipRequest request, final Map<String, Object> attr) {
        return background(() -> {
            LCFriendshipRequest pending = pendingToMe(request);
            pending.put("status", LCFriendshipRequest.STATUS_ACCEPTED);
            LCObject mine = followRecord(this, pending.getSourceUser());
            mine.put("friendStatus", true);
            mine.putAll(attr);
            followRecord(pending.getSourceUser(), this).put("friendStatus", true);
            return pending;
        });
    }

    public Observable<LCFriendshipRequest> declineFriendshipRequest(final LCFriendshipRequest request) {
        return background(() -> {
            LCFriendshipRequest pending = pendingToMe(request);
            pending.put("status", LCFriendshipRequest.STATUS_DECLINED);
            return pending;
        });
    }

    /**
     * The requests sent to this user whose status is one of the flags in status. The records hold
     * the stored users themselves, so both users are always included.
     */
    public LCQuery<LCFriendshipRequest> friendshipRequestQuery(int status, boolean includeFollower, boolean includeFollowee) {
        List<Integer> statuses = new ArrayList<>();
        for (int flag = LCFriendshipRequest.STATUS_PENDING; flag <= LCFriendshipRequest.STATUS_DECLINED; flag <<= 1) {
            if ((status & flag) != 0) {
                statuses.add(flag);
            }
        }
        return new LCQuery<LCFriendshipRequest>(LCFriendshipRequest.CLASS_NAME)
                .whereEqualTo("friend", this)
                .whereContainedIn("status", statuses);
    }

    public Observable<JSONObject> followInBackground(String userObjectId) {
        return followInBackground(userObjectId, null);
    }

    /** Adds this user's follow of that user, or updates it; a friendship stays one. */
    public Observable<JSONObject> followInBackground(final String userObjectId, final Map<String, Object> attr) {
        return background(() -> {
            LCObject followee = find(CLASS_NAME, userObjectId);
            if (followee == null) {
                throw new LCException(LCException.USER_DOESNOT_EXIST, "could not find user");
            }
            LCObject record = followRecord(this, followee);
            record.putAll(attr);
            return answer(record);
        });
    }

    /** Removes this user's own follow of that user, a friendship's side included. */
    public Observable<JSONObject> unfollowInBackground(final String userObjectId) {
        return background(() -> {
            for (LCObject record : table(LCFriendship.CLASS_NAME)) {
                if (same(record.get("user"), this) && userObjectId.equals(((LCObject) record.get("followee")).getObjectId())) {
                    table(LCFriendship.CLASS_NAME).remove(record);
                    return answer(record);
                }
            }
            throw new LCException(LCException.OBJECT_NOT_FOUND, "not following " + userObjectId);
        });
    }

    private static LCUser byName(String username) {
        for (LCObject user : table(CLASS_NAME)) {
            if (username != null && username.equals(user.get("username"))) {
                return (LCUser) user;
            }
        }
        return null;
    }

    private static LCUser startSession(LCUser user) {
        user.put("sessionToken", UUID.randomUUID().toString());
        currentUser = user;
        return user;
    }

    private static LCUser stored(LCUser user) throws LCException {
        LCObject stored = user == null ? null : find(CLASS_NAME, user.getObjectId());
        if (stored == null) {
            throw new LCException(LCException.USER_DOESNOT_EXIST, "could not find user");
        }
        return (LCUser) stored;
    }

    private LCFriendshipRequest pendingToMe(LCFriendshipRequest request) throws LCException {
        LCObject stored = find(LCFriendshipRequest.CLASS_NAME, request.getObjectId());
        if (stored == null || !same(stored.get("friend"), this)
                || !Integer.valueOf(LCFriendshipRequest.STATUS_PENDING).equals(stored.get("status"))) {
            throw new LCException(LCException.OBJECT_NOT_FOUND, "no pending request to this user");
        }
        return (LCFriendshipRequest) stored;
    }

    /** The follow record of user to followee, made and stored when there is none. */
    private static LCObject followRecord(LCObject user, LCObject followee) throws LCException {
        for (LCObject record : table(LCFriendship.CLASS_NAME)) {
            if (same(record.get("user"), user) && same(record.get("followee"), followee)) {
                return record;
            }
        }
        LCFriendship record = new LCFriendship();
        record.put("user", stored((LCUser) user));
        record.put("followee", stored((LCUser) followee));
        record.put("friendStatus", false);
        record.store();
        return record;
    }

    private static JSONObject answer(LCObject record) {
        JSONObject answer = new JSONObject();
        answer.put("objectId", record.getObjectId());
        return answer;
    }
}

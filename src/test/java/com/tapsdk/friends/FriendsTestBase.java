package com.tapsdk.friends;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.Friend;
import com.tds.common.entities.TapConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import errors.TapError;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Users made in the backend stand-in, and callbacks that keep what they were given. */
@RunWith(RobolectricTestRunner.class)
public abstract class FriendsTestBase {
    static final TapConfig CONFIG = new TapConfig("client-id", "client-token", "http://127.0.0.1:1");
    private static int users = 0;

    @Before
    public void initialize() {
        if (!FriendManager.getInstance().isInitialized()) {
            FriendsApi.initialize(Robolectric.buildActivity(Activity.class).setup().get(), CONFIG);
        }
    }

    /** Signs a new user up, which logs it in. */
    static TDSUser user(String nickname) {
        TDSUser user = new TDSUser();
        user.setUsername(nickname + "-" + (++users));
        user.setPassword("pw");
        user.put("nickname", nickname);
        user.signUpInBackground().blockingFirst();
        return user;
    }

    static void login(TDSUser user) {
        LCUser.logIn(user.getUsername(), "pw").blockingFirst();
    }

    /** Logs in as each of the others and makes them friends of user, then logs in as user. */
    static void befriend(TDSUser user, TDSUser... others) {
        for (TDSUser other : others) {
            login(other);
            LCFriendshipRequest request = other.applyFriendshipInBackground(user, null).blockingFirst();
            login(user);
            user.acceptFriendshipRequest(request, null).blockingFirst();
        }
        login(user);
    }

    static List<String> ids(TDSUser... users) {
        List<String> ids = new ArrayList<>();
        for (TDSUser user : users) {
            ids.add(user.getObjectId());
        }
        return ids;
    }

    static List<String> ids(List<Friend> friends) {
        List<String> ids = new ArrayList<>();
        for (Friend friend : friends) {
            ids.add(friend.getUser().getObjectId());
        }
        return ids;
    }

    /** What the call handed its callback: the result, or an AssertionError with the error. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<Got> call) {
        Got got = new Got();
        call.accept(got);
        assertNull(String.valueOf(got.error), got.error);
        return (T) got.value;
    }

    /** The code of the error the call handed its callback. */
    static int fail(Consumer<Got> call) {
        Got got = new Got();
        call.accept(got);
        return got.error.code;
    }

    @SuppressWarnings("rawtypes")
    static class Got implements FriendsCallback, ListCallback {
        Object value;
        TapError error;

        public void onSuccess(Object result) {
            value = result;
        }

        public void onSuccess(List result) {
            value = result;
        }

        public void onFailure(TapError e) {
            error = e;
        }
    }
}

package example;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.FriendRequestApi;
import com.tapsdk.friends.FriendsApi;
import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.Friend;
import com.tds.common.entities.TapConfig;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.List;

import app.auth.AuthParamsUtil;
import app.auth.CharsetAuthParams;
import app.response.MessageEnvelope;
import app.status.IdentifyState;
import com.tapsdk.antiaddiction.ActionCallback;
import com.tapsdk.antiaddiction.AntiAddictionApi;
import com.tapsdk.antiaddiction.ResultCallback;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;
import cz.msebera.android.httpclient.params.j_2;
import meta.AppMeta;
import errors.TapError;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubserver.AntiAddictionServer;
import tds.androidx.core.view.DisplayCutoutCompat;

/**
 * Plays the game's part: calls the library's starts and prints what came back.
 * Run it alone with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        j_2 params = new j_2();
        new CharsetAuthParams(params).setCredentialCharset("UTF-8");
        System.out.println("credential charset: " + AuthParamsUtil.getCredentialCharset(params));

        MessageEnvelope envelope = MessageEnvelope.fromJson(new JSONObject("{\"type\":\"login\",\"data\":{\"XUA\":\"token\"}}"));
        System.out.println("message: " + envelope.type + " " + envelope.data.xuaToken);

        DisplayCutoutCompat cutout = new DisplayCutoutCompat(new Rect(0, 24, 0, 0), Collections.singletonList(new Rect(100, 0, 200, 24)));
        System.out.println("cutout top inset: " + cutout.getSafeInsetTop() + ", rects: " + cutout.getBoundingRects());
    }

    @Test
    public void licence() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.taptap.pay.sdk.library.SdkController.getInstance().checkLicense(activity);
        android.app.AlertDialog prompt = null;
        for (int i = 0; i < 1000 && prompt == null; i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        System.out.println("licence check: " + (prompt != null && prompt.isShowing()
                ? "install prompt shows: " + org.robolectric.Shadows.shadowOf(prompt).getMessage() : "no prompt"));
    }

    @Test
    public void antiAddiction() throws Exception {
        AntiAddictionServer.start();
        final AtomicReference<Object> answer = new AtomicReference<>();
        Runnable await = () -> {
            for (int i = 0; i < 500 && answer.get() == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(10_000_000L);
            }
        };
        AppMeta meta = new AppMeta();
        meta.gameName = "Example";
        AntiAddictionApi.init(RuntimeEnvironment.getApplication(), "example-app", meta, (type, data) -> answer.set("onData " + type + " " + data));
        await.run();
        System.out.println("anti-addiction init: " + answer.getAndSet(null));

        AntiAddictionApi.authenticate("token-example", "example-player", "Li Lei", "110101199003071233", new ResultCallback<IdentifyState>() {
            public void onSuccess(IdentifyState state) { answer.set(state + ", age limit " + state.ageLimit); }
            public void onError(Throwable e) { answer.set(e); }
        });
        await.run();
        System.out.println("anti-addiction authenticate: " + answer.getAndSet(null));

        AntiAddictionApi.startSession();
        System.out.println("anti-addiction session: logged in " + AntiAddictionApi.isLoggedIn() + ", restricted " + AntiAddictionApi.isRestricted());
        AntiAddictionApi.checkPayment("store", "100 gems", 600, new ActionCallback() {
            public void onComplete() { answer.set("allowed"); }
            public void onError(Throwable e) { answer.set("refused: " + e.getMessage()); }
        });
        await.run();
        System.out.println("anti-addiction payment: " + answer.getAndSet(null));
        AntiAddictionApi.logout();
    }

    @Test
    public void friends() throws Exception {
        class Printed<T> implements FriendsCallback<T> {
            final String what;

            Printed(String what) {
                this.what = what;
            }

            public void onSuccess(T result) {
                System.out.println(what + ": " + result);
            }

            public void onFailure(TapError e) {
                System.out.println(what + " failed: " + e);
            }
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FriendsApi.initialize(activity, new TapConfig("example-client", "example-token", "http://127.0.0.1:1"));
        TDSUser alice = new TDSUser();
        alice.setUsername("example-alice");
        alice.setPassword("alice-pw");
        alice.put("nickname", "Alice");
        alice.signUpInBackground().blockingFirst();
        TDSUser bob = new TDSUser();
        bob.setUsername("example-bob");
        bob.setPassword("bob-pw");
        bob.put("nickname", "Bob");
        bob.signUpInBackground().blockingFirst();
        System.out.println("signed up alice " + alice.getObjectId() + " and bob " + bob.getObjectId() + "; bob is logged in");

        FriendsApi.checkReady(new Printed<Boolean>("ready"));
        FriendRequestApi.sendRequest(alice.getObjectId(), new Printed<Boolean>("bob asks alice"));

        LCUser.logIn("example-alice", "alice-pw").blockingFirst();
        ListCallback<LCFriendshipRequest> pending = new ListCallback<LCFriendshipRequest>() {
            public void onSuccess(List<LCFriendshipRequest> requests) {
                System.out.println("alice's pending requests: " + requests.size());
                for (LCFriendshipRequest request : requests) {
                    FriendRequestApi.acceptRequest(request, new Printed<Boolean>("alice accepts " + request.getSourceUser().get("nickname")));
                }
            }

            public void onFailure(TapError e) {
                System.out.println("pending requests failed: " + e);
            }
        };
        FriendRequestApi.queryRequestsByPageWithStatus(0, 10, LCFriendshipRequest.STATUS_PENDING, pending);

        FriendRequestApi.queryRequestsByPage(0, 10, new ListCallback<Friend>() {
            public void onSuccess(List<Friend> friends) {
                for (Friend friend : friends) {
                    System.out.println("alice's friend: " + friend.getDetail());
                }
            }

            public void onFailure(TapError e) {
                System.out.println("friend list failed: " + e);
            }
        });
    }

    @Test
    public void antiAddictionDialogs() throws Exception {
        AntiAddictionServer.start();
        final AtomicReference<Object> answer = new AtomicReference<>();
        Runnable await = () -> {
            for (int i = 0; i < 500 && answer.get() == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(10_000_000L);
            }
        };
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AntiAddictionApi.init(activity, "example-app", new AppMeta(), (type, data) -> answer.set(type));
        await.run();
        answer.set(null);

        com.tapsdk.antiaddictionui.widget.RealNameDialog dialog = com.tapsdk.antiaddictionui.widget.RealNameDialog.newInstance(
                "example-app", "example-dialog-player", false, new com.tapsdk.antiaddictionui.widget.RealNameDialog.ResultListener() {
                    public void onResult(IdentifyState state) { answer.set("onResult " + state); }
                    public void onClose() { answer.set("onClose"); }
                });
        dialog.show(activity.getFragmentManager(), com.tapsdk.antiaddictionui.widget.RealNameDialog.DIALOG_TAG);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = dialog.getView();
        for (int id : new int[]{ViewIds.titleText, ViewIds.contentText, ViewIds.submitButton}) {
            System.out.println("real-name dialog shows: " + ((android.widget.TextView) root.findViewById(id)).getText().toString().trim());
        }
        ((android.widget.EditText) root.findViewById(ViewIds.nameInput)).setText("Li Lei");
        ((android.widget.EditText) root.findViewById(ViewIds.idInput)).setText("110101199003071233");
        root.findViewById(ViewIds.submitButton).performClick();
        await.run();
        System.out.println("real-name dialog reports: " + answer.get() + ", still shown " + dialog.isAdded());
    }

    @Test
    public void moment() throws Exception {
        stubserver.MomentServer.start();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.tapsdk.moment.AccessToken token = new com.tapsdk.moment.AccessToken("at", "mac", "kid-game-1", "mac-key-game-1", "hmac-sha-1");
        com.tapsdk.moment.TapMoment.open(activity, "client-game-1", token, com.tapsdk.moment.TapMoment.ORIENTATION_PORTRAIT,
                com.tapsdk.moment.EntryType.SCENE.code, "{\"id\":\"welcome\"}");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) activity.getFragmentManager()
                .findFragmentByTag("MomentDialogFragment").getView()).getChildAt(0);
        System.out.println("moment page: " + org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());

        final String[] notices = {null};
        com.tapsdk.moment.NoticeFetcher.getInstance(new com.tapsdk.moment.NoticeFetcher.NoticeListener() {
            @Override
            public void onSuccess(String result) {
                notices[0] = "notices: " + result;
            }

            @Override
            public void onFailure(String errorInfo) {
                notices[0] = "notices failed: " + errorInfo;
            }
        }).fetchNotices("client-game-1", token);
        for (int i = 0; i < 250 && notices[0] == null; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        System.out.println(notices[0]);
    }
}

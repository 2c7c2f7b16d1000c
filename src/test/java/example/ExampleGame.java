/*
 * Example tests that act as a game: they call each library entry point and print what comes back,
 * instead of asserting. await pumps the main looper until a condition holds or five seconds pass,
 * and it never fails, so a missing answer shows up as null in the printout. Stub servers are
 * started where a flow needs one, and asynchronous answers pass through an AtomicReference or a
 * one-element array that await watches.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.auth.AuthParamsUtil;
import app.auth.CharsetAuthParams;
import app.response.MessageEnvelope;
import app.status.IdentifyState;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;
import com.tapsdk.antiaddiction.ActionCallback;
import com.tapsdk.antiaddiction.AntiAddictionApi;
import com.tapsdk.antiaddiction.ResultCallback;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;
import com.tapsdk.antiaddictionui.widget.RealNameDialog;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.FriendRequestApi;
import com.tapsdk.friends.FriendsApi;
import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.Friend;
import com.tapsdk.moment.AccessToken;
import com.tapsdk.moment.EntryType;
import com.tapsdk.moment.NoticeFetcher;
import com.tapsdk.moment.TapMoment;
import com.taptap.pay.sdk.library.SdkController;
import com.tds.common.entities.TapConfig;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import errors.TapError;
import meta.AppMeta;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.AntiAddictionServer;
import stubserver.MomentServer;
import tds.androidx.core.view.DisplayCutoutCompat;

/**
 * Plays the game's part: calls the library's starts and prints what came back.
 * Run it alone with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** Runs the main looper until done says so, for five seconds at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 × 10 ms = 5 s. It returns silently on timeout, leaving the caller to print
        // whatever state it reached.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void play() throws Exception {
        HttpParams params = new BasicHttpParams();
        // Sets the charset through the wrapper, then reads it back through the util class to show
        // that both use the same params.
        new CharsetAuthParams(params).setCredentialCharset("UTF-8");
        System.out.println("credential charset: " + AuthParamsUtil.getCredentialCharset(params));

        // The data object's XUA field becomes envelope.data.xuaToken.
        MessageEnvelope envelope = MessageEnvelope.fromJson(new JSONObject("{\"type\":\"login\",\"data\":{\"XUA\":\"token\"}}"));
        System.out.println("message: " + envelope.type + " " + envelope.data.xuaToken);

        // Rect(0, 24, 0, 0) gives a safe top inset of 24. The single bounding rect spans x 100 to
        // 200 and the top 24 pixels.
        DisplayCutoutCompat cutout = new DisplayCutoutCompat(new Rect(0, 24, 0, 0), Collections.singletonList(new Rect(100, 0, 200, 24)));
        System.out.println("cutout top inset: " + cutout.getSafeInsetTop() + ", rects: " + cutout.getBoundingRects());
    }

    @Test
    public void licence() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        SdkController.getInstance().checkLicense(controller.get());  // from onCreate, before the activity resumes
        // The prompt can only appear once the activity resumes, which is why await comes after
        // this line.
        controller.start().resume();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("licence check: " + (prompt != null && prompt.isShowing()
                ? "install prompt shows: " + Shadows.shadowOf(prompt).getMessage() : "no prompt"));
    }

    @Test
    public void antiAddiction() throws Exception {
        AntiAddictionServer.start();
        final AtomicReference<Object> answer = new AtomicReference<>();
        AppMeta meta = new AppMeta();
        meta.gameName = "Example";
        // The init callback stores "onData type data". Each await below waits for a non-null
        // answer, and getAndSet(null) clears it for the next step.
        AntiAddictionApi.init(RuntimeEnvironment.getApplication(), "example-app", meta, (type, data) -> answer.set("onData " + type + " " + data));
        await(() -> answer.get() != null);
        System.out.println("anti-addiction init: " + answer.getAndSet(null));

        // Stores either the state with its age limit, or the throwable itself.
        AntiAddictionApi.authenticate("token-example", "example-player", "Li Lei", "110101199003071233", new ResultCallback<IdentifyState>() {
            public void onSuccess(IdentifyState state) { answer.set(state + ", age limit " + state.ageLimit); }
            public void onError(Throwable e) { answer.set(e); }
        });
        await(() -> answer.get() != null);
        System.out.println("anti-addiction authenticate: " + answer.getAndSet(null));

        AntiAddictionApi.startSession();
        // Both flags are read right after startSession, with no waiting.
        System.out.println("anti-addiction session: logged in " + AntiAddictionApi.isLoggedIn() + ", restricted " + AntiAddictionApi.isRestricted());
        // The callback records "allowed" or the refusal message. await then waits for whichever
        // arrives.
        AntiAddictionApi.checkPayment("store", "100 gems", 600, new ActionCallback() {
            public void onComplete() { answer.set("allowed"); }
            public void onError(Throwable e) { answer.set("refused: " + e.getMessage()); }
        });
        await(() -> answer.get() != null);
        System.out.println("anti-addiction payment: " + answer.getAndSet(null));
        AntiAddictionApi.logout();
    }

    @Test
    public void friends() throws Exception {
        // A local callback that prints each result or error under its label.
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
        // blockingFirst waits for each sign-up to finish. The second sign-up leaves bob as the
        // current user, as the printed line says.
        alice.signUpInBackground().blockingFirst();
        TDSUser bob = new TDSUser();
        bob.setUsername("example-bob");
        bob.setPassword("bob-pw");
        bob.put("nickname", "Bob");
        bob.signUpInBackground().blockingFirst();
        System.out.println("signed up alice " + alice.getObjectId() + " and bob " + bob.getObjectId() + "; bob is logged in");

        FriendsApi.checkReady(new Printed<Boolean>("ready"));
        // Sent while bob is the current user, so the request goes from bob to alice.
        FriendRequestApi.sendRequest(alice.getObjectId(), new Printed<Boolean>("bob asks alice"));

        // Logging in as alice makes the following queries run as her.
        LCUser.logIn("example-alice", "alice-pw").blockingFirst();
        ListCallback<LCFriendshipRequest> pending = new ListCallback<LCFriendshipRequest>() {
            public void onSuccess(List<LCFriendshipRequest> requests) {
                System.out.println("alice's pending requests: " + requests.size());
                for (LCFriendshipRequest request : requests) {
                    // Each pending request is accepted, labelled with the sender's nickname.
                    FriendRequestApi.acceptRequest(request, new Printed<Boolean>("alice accepts " + request.getSourceUser().get("nickname")));
                }
            }

            public void onFailure(TapError e) {
                System.out.println("pending requests failed: " + e);
            }
        };
        // Reads page 0 with at most 10 pending requests.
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Here init stores only the type. After await the answer is reset so it can catch the
        // dialog's result.
        AntiAddictionApi.init(activity, "example-app", new AppMeta(), (type, data) -> answer.set(type));
        await(() -> answer.get() != null);
        answer.set(null);

        RealNameDialog dialog = RealNameDialog.newInstance(
                "example-app", "example-dialog-player", false, new RealNameDialog.ResultListener() {
                    public void onResult(IdentifyState state) { answer.set("onResult " + state); }
                    public void onClose() { answer.set("onClose"); }
                });
        dialog.show(activity.getFragmentManager(), RealNameDialog.DIALOG_TAG);
        // Idling commits the fragment, so getView returns the inflated layout.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        // Prints the trimmed title, content and submit texts to show what the dialog displays.
        for (int id : new int[]{ViewIds.titleText, ViewIds.contentText, ViewIds.submitButton}) {
            System.out.println("real-name dialog shows: " + ((TextView) root.findViewById(id)).getText().toString().trim());
        }
        ((EditText) root.findViewById(ViewIds.nameInput)).setText("Li Lei");
        ((EditText) root.findViewById(ViewIds.idInput)).setText("110101199003071233");
        // Submits the filled form and waits for onResult or onClose. The print then also shows
        // whether the dialog is still added.
        root.findViewById(ViewIds.submitButton).performClick();
        await(() -> answer.get() != null);
        System.out.println("real-name dialog reports: " + answer.get() + ", still shown " + dialog.isAdded());
    }

    @Test
    public void moment() throws Exception {
        MomentServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessToken token = new AccessToken("at", "mac", "kid-game-1", "mac-key-game-1", "hmac-sha-1");
        TapMoment.open(activity, "client-game-1", token, TapMoment.ORIENTATION_PORTRAIT,
                EntryType.SCENE.code, "{\"id\":\"welcome\"}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The fragment tag equals the fragment's simple class name, as TapMomentTest looks it up.
        WebView page = (WebView) ((ViewGroup) activity.getFragmentManager()
                .findFragmentByTag("MomentDialogFragment").getView()).getChildAt(0);
        System.out.println("moment page: " + Shadows.shadowOf(page).getLastLoadedUrl());

        // A one-element array lets the anonymous listener store its answer where await can read
        // it.
        final String[] notices = {null};
        NoticeFetcher.getInstance(new NoticeFetcher.NoticeListener() {
            @Override
            public void onSuccess(String result) {
                notices[0] = "notices: " + result;
            }

            @Override
            public void onFailure(String errorInfo) {
                notices[0] = "notices failed: " + errorInfo;
            }
        }).fetchNotices("client-game-1", token);
        await(() -> notices[0] != null);
        System.out.println(notices[0]);
    }
}

package example;

import android.graphics.Rect;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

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
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}

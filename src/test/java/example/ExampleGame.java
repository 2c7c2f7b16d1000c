package example;

import android.graphics.Rect;

import java.util.Collections;

import app.auth.AuthParamsUtil;
import app.auth.CharsetAuthParams;
import app.response.MessageEnvelope;
import cz.msebera.android.httpclient.params.j_2;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}

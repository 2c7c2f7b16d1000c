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

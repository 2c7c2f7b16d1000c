/*
 * Tests TapMoment.open and close. open is expected to show a MomentDialogFragment whose WebView
 * loads the moment page with a MAC Authorization header, and to set the activity's requested
 * orientation. close removes the fragment and resets the orientation to unspecified. The entry
 * type and its params decide the URL: COMMON loads the page root, SCENE adds an entry query, and
 * USER adds a to query holding a deep link. Close only takes effect once the page has finished
 * loading, and work queued with runOnMoment runs at that point.
 */
package com.tapsdk.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tapsdk.moment.view.MomentDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TapMomentTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Opens the page and idles so the fragment commits, then takes the WebView as the first child
     * of the fragment's FrameLayout. It checks that the header carries the token's key id before a
     * timestamp.
     */
    private ShadowWebView open(int orientation, EntryType type, String params) {
        TapMoment.open(activity, "client-game-1", new AccessToken("at", "mac", "kid-game-1", "mac-key-game-1", "hmac-sha-1"),
                orientation, type.code, params);
        shadowOf(Looper.getMainLooper()).idle();
        MomentDialogFragment fragment = (MomentDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(MomentDialogFragment.class.getSimpleName());
        WebView webView = (WebView) ((FrameLayout) fragment.getView()).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastAdditionalHttpHeaders().get("Authorization").startsWith("MAC id=\"kid-game-1\",ts="));
        return shadow;
    }

    private void close(ShadowWebView webView) {
        // Simulates the page finishing its load, without which close would leave the dialog open,
        // as the second test shows.
        webView.getWebViewClient().onPageFinished(null, webView.getLastLoadedUrl());
        TapMoment.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertNull(activity.getFragmentManager().findFragmentByTag(MomentDialogFragment.class.getSimpleName()));
    }

    @Test
    public void opensEachEntryAndRestoresTheOrientationOnClose() {
        ShadowWebView common = open(TapMoment.ORIENTATION_LANDSCAPE, EntryType.COMMON, null);
        assertEquals("https://moment-cn.example/", common.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The first broadcast sent after opening carries the appear action.
        assertEquals("appear.moment.taptap.action", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        close(common);

        ShadowWebView scene = open(TapMoment.ORIENTATION_PORTRAIT, EntryType.SCENE, "{\"id\":\"scene 7\"}");
        // The scene id is form-encoded into the query, so its space becomes +.
        assertEquals("https://moment-cn.example/?entry=scene+7", scene.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        close(scene);

        ShadowWebView user = open(TapMoment.ORIENTATION_SENSOR, EntryType.USER, "{\"tap_id\":\"u9\"}");
        // The to parameter is itself a URI, so it is parsed a second time to read its scheme,
        // host, path and query.
        Uri to = Uri.parse(Uri.parse(user.getLastLoadedUrl()).getQueryParameter("to"));
        assertEquals("itkMoments://forum/user", to.getScheme() + "://" + to.getHost() + to.getPath());
        assertEquals("sdk", to.getQueryParameter("from"));
        assertEquals("u9", to.getQueryParameter("id"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        close(user);
    }

    @Test
    public void aDialogNotYetLoadedStaysOpenAndRunsQueuedWorkWhenReady() {
        ShadowWebView webView = open(TapMoment.ORIENTATION_DEFAULT, EntryType.COMMON, null);
        StringBuilder ran = new StringBuilder();
        // Work is queued while the page is still loading.
        MomentLauncher.runOnMoment(() -> ran.append("ran"));
        // Closing before the page has finished loading keeps the dialog, and the queued work has
        // not run yet.
        TapMoment.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ran.toString());
        // The helper finishes the page, closes it, and checks that the fragment is gone. Only then
        // has the queued work run.
        close(webView);
        assertEquals("ran", ran.toString());
    }
}

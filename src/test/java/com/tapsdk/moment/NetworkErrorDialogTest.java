/*
 * Tests for NetworkErrorDialog. show builds the dialog with a listener that appends each callback
 * name to calls, then returns the root view of its layout. The tests click the close view (child
 * 0) or the hint (child 1 of the last child) and compare the recorded calls. When there is no
 * active network, a retry is expected to hide the content for a while and then show it again,
 * without calling either callback.
 */
package com.tapsdk.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.moment.view.NetworkErrorDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorDialogTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity and an empty calls
     * buffer.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each name is followed by a space, so several callbacks would read in order, for example
     * "close retry ".
     */
    private final StringBuilder calls = new StringBuilder();

    private ViewGroup show() {
        MomentLauncher.setActivity(activity);
        NetworkErrorDialog dialog = new NetworkErrorDialog(activity, false, new NetworkErrorDialog.DialogListener() {
            @Override
            public void onRetry() {
                calls.append("retry ");
            }

            @Override
            public void onClose() {
                calls.append("close ");
            }
        });
        dialog.show();
        // The content frame's only child is the dialog's own root layout. The tests find views by
        // child index from here, so a change in layout order breaks them.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Clicks the hint (the last child's text) and waits out the delays. */
    private void retry(ViewGroup root) {
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        // idleFor advances the paused looper's virtual clock, so delayed tasks due within 600 ms
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void closeReportsOnCloseAndRetryWithANetworkReportsOnRetry() {
        // Child 0 of the root acts as the close control.
        show().getChildAt(0).performClick();
        assertEquals("close ", calls.toString());

        // The buffer is cleared so only the second dialog's output is checked. Robolectric's
        // default connectivity reports a network, so this retry ends in onRetry.
        calls.setLength(0);
        retry(show());
        assertEquals("retry ", calls.toString());
    }

    @Test
    public void retryWithoutANetworkShowsTheHintAgain() {
        // A null active network info makes the dialog's connectivity check see no network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewGroup root = show();
        retry(root);
        View content = root.getChildAt(root.getChildCount() - 1);
        // Just after the retry delay the content is still hidden. It becomes visible again only
        // after five more virtual seconds, and neither callback has fired.
        assertEquals(View.INVISIBLE, content.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("", calls.toString());
    }
}

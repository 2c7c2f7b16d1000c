/*
 * Checks two window helpers and one stream helper under Robolectric. The first test sets a plain
 * View as the activity's content, runs SoftInputAdjuster and WindowUtils on it, and runs the main
 * looper so that any posted work is done before the checks. The second test gives StreamUtils a
 * stream that records when it is closed.
 */
package com.tapsdk.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentUtilsTest {

    @Test
    public void softInputAdjusterAndWindowUtilsWorkOnTheActivityContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new View(activity);
        activity.setContentView(content);
        // After the looper has run, the content's FrameLayout height equals the height of its root
        // view.
        SoftInputAdjuster.assistActivity(activity);
        WindowUtils.applyImmersiveFlags(activity.getWindow());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(content.getRootView().getHeight(), ((FrameLayout.LayoutParams) content.getLayoutParams()).height);
        // Each flag is masked out of the full set, so other flags on the window or decor view do
        // not affect the check.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                activity.getWindow().getDecorView().getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    @Test
    public void readToStringReadsAllAndClosesTheStream() throws IOException {
        // The text is 7,000 characters: a seven-character word repeated 1,000 times.
        String text = "moment ".repeat(1000);
        boolean[] closed = {false};
        // close is overridden only to record the call, because closing a ByteArrayInputStream has
        // no effect that could be seen otherwise.
        ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertEquals(text, StreamUtils.readToString(in));
        assertEquals(true, closed[0]);
    }
}

/*
 * Exercises three dialog helpers inside a Robolectric activity: ToastManager's toast and timed
 * dialog, DialogUtils' alert dialog, and a subclass of ButtonDialogFragment. Timeouts are measured
 * in simulated time: idleFor moves the main looper's clock forward, and idle or await from
 * DialogTests then runs what became due, so each dismiss delay is checked in seconds without
 * waiting that long. The toast dialog is looked up again by its fragment tag at every check, so a
 * null lookup is how the tests see that it has closed. The test clears SdkState's limit tip at its
 * end, so the singleton holds no tip afterwards.
 */
package com.tapsdk.antiaddictionui;

import static com.tapsdk.antiaddictionui.DialogTests.activity;
import static com.tapsdk.antiaddictionui.DialogTests.await;
import static com.tapsdk.antiaddictionui.DialogTests.idle;
import static com.tapsdk.antiaddictionui.DialogTests.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.antiaddiction.utils.SdkState;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;
import com.tapsdk.antiaddictionui.widget.AntiToastDialog;
import com.tapsdk.antiaddictionui.widget.ButtonDialogFragment;
import com.tapsdk.antiaddictionui.widget.DialogUtils;
import com.tapsdk.antiaddictionui.widget.ToastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.LimitTipConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ToastManager, DialogUtils and ButtonDialogFragment, each shown in an activity. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDialogsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own activity, and
     * every dialog below is shown in it.
     */
    private final Activity activity = activity();

    /**
     * The dialog is found by tag on every call rather than kept in a field, so a null result means
     * it has been removed from the fragment manager.
     */
    private DialogFragment toastDialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(AntiToastDialog.TAG);
    }

    @Test
    public void toastManagerShowsTextsAndDialogsForAWhile() throws Exception {
        // The toast's text is read from the custom view the toast carries, found by the TOAST_TEXT
        // id.
        ToastManager.getInstance().showToast(activity, "slow down", ToastManager.LENGTH_SHORT);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ViewIds.TOAST_TEXT);
        assertEquals("slow down", text.getText().toString());

        // The dialog shows the description of the limit tip held in the SdkState singleton, so the
        // tip is set before the call and its text is checked in the dialog.
        LimitTipConfig tip = new LimitTipConfig();
        tip.description = "Time to rest";
        SdkState.INSTANCE.limitTipConfig = tip;
        ToastManager.getInstance().showDialogDefault(activity);
        // Each check needs the one before it: the fragment must exist before its Dialog is read,
        // and the Dialog must exist before isShowing is called, or the lambda would throw on null.
        await(() -> toastDialog() != null && toastDialog().getDialog() != null && toastDialog().getDialog().isShowing());
        TextView shown = toastDialog().getView().findViewById(ViewIds.TOAST_DIALOG_TEXT);
        assertEquals("Time to rest", shown.getText().toString());
        // The dialog is still there after 14 simulated seconds, a short sleep and an idle, and
        // gone after 2 more, so it closes after 14 s and no later than 16 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        Thread.sleep(100);
        idle();
        assertTrue(toastDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> toastDialog() == null);

        // Shown again before the first one's time is up, the newer dialog stays its own full time.
        ToastManager.getInstance().showDialogDefault(activity);
        await(() -> toastDialog() != null);
        // The second call comes 10 s into the first dialog's time. At 16 s after the first call
        // the dialog is still found, although a single dialog had closed by then; 10 more seconds
        // end the second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ToastManager.getInstance().showDialogDefault(activity);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(100);
        idle();
        assertTrue(toastDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> toastDialog() == null);

        // With the largest int as its delay, the dialog's timer does not come due in this test, so
        // its removal comes from dismissDialog.
        ToastManager.getInstance().showDialogWithDelay(activity, Integer.MAX_VALUE);
        await(() -> toastDialog() != null);
        ToastManager.getInstance().dismissDialog();
        await(() -> toastDialog() == null);
        // Clears the shared limit tip so the singleton holds no tip after the test.
        SdkState.INSTANCE.limitTipConfig = null;
    }

    @Test
    public void alertDialogShowsItsTextsAndConfirms() {
        List<String> calls = new ArrayList<>();
        // The title, message, button text and confirm action are each read back from the latest
        // AlertDialog that Robolectric recorded.
        DialogUtils.showAlertDialog(activity, "Notice", "Rest a while", "OK", () -> calls.add("confirm"), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Rest a while", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // One click on the positive button runs the confirm action exactly once and closes the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("confirm"), calls);
        assertFalse(dialog.isShowing());

        // Once the activity is finishing, the second call shows no new dialog: the latest recorded
        // dialog is still the first one.
        activity.finish();
        DialogUtils.showAlertDialog(activity, "Again", "", "OK", () -> calls.add("again"), true);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A dialog as a game writes it: a header, and the buttons it is given. */
    public static class GameDialog extends ButtonDialogFragment {
        /**
         * Set by gameDialog before the fragment is shown; a null here means that button is not
         * given.
         */
        ButtonInfo positive;
        ButtonInfo negative;
        TextView header;

        @Override
        public int[] getDialogWidths() {
            return new int[]{ViewGroup.LayoutParams.MATCH_PARENT};
        }

        @Override
        public ButtonInfo getPositiveButton() {
            return positive;
        }

        @Override
        public ButtonInfo getNegativeButton() {
            return negative;
        }

        /**
         * Built on the first call and then kept, so the test can check that the dialog placed this
         * very view.
         */
        @Override
        public View getHeaderView() {
            if (header == null) {
                header = new TextView(activity);
            }
            return header;
        }
    }

    /**
     * withArguments false leaves the fragment without an arguments Bundle, the case checked at the
     * end of the test.
     */
    private GameDialog gameDialog(boolean withArguments, ButtonDialogFragment.ButtonInfo positive, ButtonDialogFragment.ButtonInfo negative) {
        GameDialog dialog = new GameDialog();
        if (withArguments) {
            dialog.setArguments(new Bundle());
        }
        dialog.positive = positive;
        dialog.negative = negative;
        // show also runs the main looper, so the fragment's view exists when the test reads from
        // it.
        return show(activity, dialog);
    }

    @Test
    public void buttonDialogShowsTheButtonsItIsGiven() {
        List<String> clicks = new ArrayList<>();
        GameDialog dialog = gameDialog(true, new ButtonDialogFragment.ButtonInfo("Buy", v -> clicks.add("buy")),
                new ButtonDialogFragment.ButtonInfo("Later", v -> clicks.add("later")));
        TextView positive = dialog.getView().findViewById(ViewIds.POSITIVE_BUTTON);
        TextView negative = dialog.getView().findViewById(ViewIds.NEGATIVE_BUTTON);
        assertEquals("Buy", positive.getText().toString());
        assertEquals("Later", negative.getText().toString());
        // The header view ends up as the first child of the dialog's root view.
        assertSame(dialog.header, ((ViewGroup) dialog.getView()).getChildAt(0));
        positive.performClick();
        negative.performClick();
        assertEquals(List.of("buy", "later"), clicks);

        // With no negative button, its view is GONE while the positive one stays VISIBLE.
        dialog = gameDialog(true, new ButtonDialogFragment.ButtonInfo("OK", null), null);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(ViewIds.POSITIVE_BUTTON).getVisibility());
        assertEquals(View.GONE, dialog.getView().findViewById(ViewIds.NEGATIVE_BUTTON).getVisibility());

        // Without arguments, the fragment is not added and has no Dialog, even after show and the
        // looper run.
        dialog = gameDialog(false, new ButtonDialogFragment.ButtonInfo("OK", null), null);
        assertFalse(dialog.isAdded());
        assertNull(dialog.getDialog());
    }
}

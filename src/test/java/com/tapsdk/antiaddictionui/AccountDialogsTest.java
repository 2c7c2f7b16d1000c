/*
 * Shows the account dialogs under Robolectric and drives their buttons against the local
 * AntiAddictionServer. It covers the limit dialog's layout by type, the real-name dialog's checks
 * and its tip for a minor, and the authorization dialog's outcome for three accounts: an adult, a
 * minor out of time, and one with no identity. Each test restarts the server, resets and inits the
 * API, and waits for the pages init loads. Callbacks append to reports, and the tests assert its
 * exact contents.
 */
package com.tapsdk.antiaddictionui;

import static com.tapsdk.antiaddictionui.DialogTests.activity;
import static com.tapsdk.antiaddictionui.DialogTests.await;
import static com.tapsdk.antiaddictionui.DialogTests.idle;
import static com.tapsdk.antiaddictionui.DialogTests.result;
import static com.tapsdk.antiaddictionui.DialogTests.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tapsdk.antiaddiction.AntiAddictionApi;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;
import com.tapsdk.antiaddictionui.widget.AccountLimitDialog;
import com.tapsdk.antiaddictionui.widget.RealNameDialog;
import com.tapsdk.antiaddictionui.widget.TapAuthorizationDialog;

import java.util.ArrayList;
import java.util.List;

import app.status.IdentifyState;
import meta.AppMeta;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.AntiAddictionServer;

/** The account dialogs against the anti-addiction server stand-in, shown in an activity. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    private static final String ADULT = "110101199003071233";
    /**
     * ADULT is expected to identify with status 0, and MINOR to be limited once its allowance is
     * used.
     */
    private static final String MINOR = "110101201606122343";
    /**
     * Differs from ADULT only in its last character; submitting it brings a second toast and no
     * report.
     */
    private static final String INVALID = "110101199003071234";

    /**
     * One activity per test instance provides init's context and hosts every dialog shown.
     */
    private final Activity activity = activity();
    private final List<Object> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AntiAddictionServer.start();
        AntiAddictionApi.reset();
        AntiAddictionApi.init(activity, "dlg-app", new AppMeta(), (type, data) -> { });
        // The dialogs read their texts from the pages init stores, so nothing is shown before
        // realNamePage arrives.
        await(() -> SdkState.INSTANCE.realNamePage != null);
    }

    private void identify(String token, String user, String idCard) throws Exception {
        // The fixed name reappears in the authorization page checked later.
        result(cb -> AntiAddictionApi.authenticate(token, user, "Han Meimei", idCard, cb));
    }

    /** A minor identified as user, with token on record, who has played the day's allowance. */
    private void minorWithNoTimeLeft(String token, String user) throws Exception {
        identify(token, user, MINOR);
        // 3600 s of play uses up the allowance, and the limit fetch stores that locally, so
        // isTimeRestricted reads true.
        result(cb -> AntiAddictionApi.fetchPlayDuration(3600, cb));
        result(cb -> AntiAddictionApi.fetchLimitInfo("1", token, cb));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Each callback records its own name, so tests can see which ones fired and in what order.
     */
    private AccountLimitDialog limitDialog(int type) {
        return show(activity, AccountLimitDialog.newInstance("dlg-app", "u", type, "Title", "Desc", "No", "Yes",
                new AccountLimitDialog.AccountLimitCallback() {
                    public void onConfirm() { reports.add("confirm"); }
                    public void onCancel() { reports.add("cancel"); }
                    public void onExit() { reports.add("exit"); }
                }));
    }

    @Test
    public void accountLimitDialogButtonsAndTexts() throws Exception {
        AccountLimitDialog dialog = limitDialog(AccountLimitDialog.TYPE_CONFIRM);
        View root = dialog.getView();
        assertEquals("Title", text(root, ViewIds.TITLE));
        assertEquals("Desc", text(root, ViewIds.CONTENT));
        assertEquals("No", text(root, ViewIds.EXIT_BUTTON));
        // TYPE_CONFIRM shows the primary button but neither the secondary nor the confirm one; a
        // primary click removes the dialog.
        assertEquals(View.VISIBLE, visibility(root, ViewIds.PRIMARY_BUTTON));
        assertEquals(View.GONE, visibility(root, ViewIds.SECONDARY_BUTTON));
        assertEquals(View.GONE, visibility(root, ViewIds.CONFIRM_BUTTON));
        root.findViewById(ViewIds.PRIMARY_BUTTON).performClick();
        idle();
        assertFalse(dialog.isAdded());

        dialog = limitDialog(AccountLimitDialog.TYPE_CALLBACK);
        // TYPE_CALLBACK hides the exit button and puts the positive text on the secondary button.
        assertEquals(View.GONE, visibility(dialog.getView(), ViewIds.EXIT_BUTTON));
        assertEquals("Yes", text(dialog.getView(), ViewIds.SECONDARY_BUTTON));
        dialog.getView().findViewById(ViewIds.SECONDARY_BUTTON).performClick();
        dialog = limitDialog(AccountLimitDialog.TYPE_DISMISS);
        dialog.getView().findViewById(ViewIds.SECONDARY_BUTTON).performClick();
        idle();
        assertFalse(dialog.isAdded());
        // The three clicks so far left two reports: confirm, then exit.
        assertEquals(List.of("confirm", "exit"), reports);

        dialog = limitDialog(AccountLimitDialog.TYPE_FORCE_EXIT);
        // TYPE_FORCE_EXIT shows limitTipConfig's title and positive text as init stored them.
        assertEquals(SdkState.INSTANCE.limitTipConfig.title, text(dialog.getView(), ViewIds.TITLE));
        assertEquals(SdkState.INSTANCE.limitTipConfig.positiveButtonText, text(dialog.getView(), ViewIds.SECONDARY_BUTTON));
    }

    @Test
    public void accountLimitConfirmShowsOnlyWhenTimeIsUp() throws Exception {
        minorWithNoTimeLeft("dlg-limit-token", "dlg-limit-user");
        assertTrue(AntiAddictionApi.isTimeRestricted());
        AccountLimitDialog dialog = limitDialog(AccountLimitDialog.TYPE_DISMISS);
        // Once time is up, TYPE_DISMISS also shows the confirm button, and clicking it closes the
        // dialog with no callback.
        assertEquals(View.VISIBLE, visibility(dialog.getView(), ViewIds.CONFIRM_BUTTON));
        dialog.getView().findViewById(ViewIds.CONFIRM_BUTTON).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertTrue(reports.isEmpty());
    }

    private RealNameDialog realNameDialog(String user) {
        return show(activity, RealNameDialog.newInstance("dlg-app", user, false, new RealNameDialog.ResultListener() {
            // Statuses go in as Integers alongside "close" strings.
            public void onResult(IdentifyState state) { reports.add(state.status); }
            public void onClose() { reports.add("close"); }
        }));
    }

    /**
     * Fills both fields, then clicks submit. Local checks answer at once, server checks later, so
     * callers wait for their effect.
     */
    private static void submit(RealNameDialog dialog, String name, String idCard) {
        ((EditText) dialog.getView().findViewById(ViewIds.nameInput)).setText(name);
        ((EditText) dialog.getView().findViewById(ViewIds.idInput)).setText(idCard);
        dialog.getView().findViewById(ViewIds.submitButton).performClick();
    }

    @Test
    public void realNameDialogSendsTheIdentity() throws Exception {
        RealNameDialog dialog = realNameDialog("dlg-rn-adult");
        assertEquals(SdkState.INSTANCE.realNamePage.title, text(dialog.getView(), ViewIds.titleText));
        // An empty name is refused at once with the empty-field toast.
        submit(dialog, "", ADULT);
        assertEquals("实名信息不能为空", ShadowToast.getTextOfLatestToast());
        submit(dialog, "Li Lei", INVALID);
        // The server refuses this number: a second toast appears, the dialog stays open, and there
        // is no report.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(dialog.isAdded() && reports.isEmpty());
        // An accepted adult reports status 0 once, and the dialog closes.
        submit(dialog, "Li Lei", ADULT);
        await(() -> !reports.isEmpty());
        assertEquals(List.of(0), reports);
        assertFalse(dialog.isAdded());

        minorWithNoTimeLeft("dlg-rn-token", "dlg-rn-minor");
        RealNameDialog minor = realNameDialog("dlg-rn-minor");
        // For a minor out of time, the dialog turns into its tip. The inputs hide, submit shows
        // realNameTipPage's positive text, and reports still holds only the adult's 0.
        submit(minor, "Han Meimei", MINOR);
        await(() -> minor.getView().findViewById(ViewIds.tipText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(minor.getView(), ViewIds.nameInput));
        assertEquals(SdkState.INSTANCE.realNameTipPage.positiveButtonText, text(minor.getView(), ViewIds.submitButton));
        assertTrue(reports.size() == 1);
    }

    private TapAuthorizationDialog authDialog(String user) {
        return show(activity, TapAuthorizationDialog.newInstance("dlg-app", "Star Game", user, new TapAuthorizationDialog.AuthListener() {
            public void onSuccess(IdentifyState state) { reports.add("success " + state.status); }
            public void onClose() { reports.add("close"); }
            public void onCancel() { reports.add("cancel"); }
            public void onExit() { reports.add("exit"); }
        }));
    }

    private static String page(TapAuthorizationDialog dialog, int webView) {
        // Reads the HTML last passed to loadDataWithBaseURL through Robolectric's WebView shadow.
        return shadowOf((WebView) dialog.getView().findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    /** Authorizes, waits for the page it loads, agrees and waits for a report. */
    private String authorizeAndAgree(TapAuthorizationDialog dialog) throws Exception {
        dialog.getView().findViewById(ViewIds.authorizeText).performClick();
        // agreeText becomes visible only after the authorization page loads, so the page read
        // comes after the load.
        await(() -> dialog.getView().findViewById(ViewIds.agreeText).getVisibility() == View.VISIBLE);
        String page = page(dialog, ViewIds.authWebView);
        dialog.getView().findViewById(ViewIds.agreeText).performClick();
        await(() -> !reports.isEmpty());
        return page;
    }

    @Test
    public void authorizationDialogUsesTheIdentityOnRecord() throws Exception {
        identify("dlg-auth-token", "dlg-auth-adult", ADULT);
        TapAuthorizationDialog dialog = authDialog("dlg-auth-adult");
        // The game page carries the game name passed to newInstance.
        assertTrue(page(dialog, ViewIds.gameWebView).contains("Star Game"));
        String page = authorizeAndAgree(dialog);
        // The loaded page holds the recorded name and number, and agreeing reports success 0 and
        // closes the dialog.
        assertTrue(page, page.contains("Han Meimei") && page.contains(ADULT));
        assertEquals(List.of("success 0"), reports);
        assertFalse(dialog.isAdded());

        reports.clear();
        minorWithNoTimeLeft("dlg-auth-minor-token", "dlg-auth-minor");
        // A minor out of time ends with exit instead of success.
        authorizeAndAgree(authDialog("dlg-auth-minor"));
        assertEquals(List.of("exit"), reports);

        reports.clear();
        // For an account with no identity on record, the page is exactly
        // authorizationFallbackPage's content, and agreeing reports cancel.
        result(cb -> AntiAddictionApi.fetchStatus("1", "token-new", "player-new", cb));
        page = authorizeAndAgree(authDialog("player-new"));
        assertEquals(SdkState.INSTANCE.authorizationFallbackPage.content, page);
        assertEquals(List.of("cancel"), reports);

        reports.clear();
        dialog = authDialog("player-new");
        // The close icon reports close and removes the dialog.
        dialog.getView().findViewById(ViewIds.closeIcon).performClick();
        idle();
        assertEquals(List.of("close"), reports);
        assertFalse(dialog.isAdded());
    }
}

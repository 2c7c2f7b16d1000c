/*
 * Shows a dialog that collects a name and an ID number, sends them to AccountModel.verifyRealName,
 * and reacts to the returned IdentifyState. newInstance packs the arguments, and readArguments
 * reads them back. initViews fills the texts from an SdkState page chosen by hasAuthRecord. A
 * submit click goes through validateInput, then submitRealName, then handleResult, with the
 * request run on an IO thread and the result handled on the main thread. After a status 1 result,
 * tipShown makes the next submit click dismiss the dialog instead of sending again.
 */
package com.tapsdk.antiaddictionui.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import config.DialogPage;
import config.RealNameInfo;
import app.status.IdentifyState;
import toast.ToastUtils;
import com.tapsdk.antiaddiction.models.AccountModel;
import com.tapsdk.antiaddiction.reactor.SimpleObserver;
import rx.Subscription;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tapsdk.antiaddictionui.UiResources.LayoutIds;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;

/**
 * 实名认证弹框
 */
public class RealNameDialog extends BaseAccountDialog implements View.OnClickListener {
    public static final String DIALOG_TAG = "DialogGameRealName";

    /**
     * onResult is called only for status 0, just before the dialog dismisses itself. onClose is
     * called when the close icon is clicked, also before dismissal.
     */
    public interface ResultListener {
        /**
         * 认证通过回调
         *
         * @param state 认证结果，status == 0
         */
        void onResult(IdentifyState state);

        void onClose();
    }

    /**
     * Content with more lines than this is cut, but only when there is no auth record. The last
     * line kept has index MAX_VISIBLE_LINES - 1.
     */
    private static final int MAX_VISIBLE_LINES = 3;

    // 占位符
    private final String placeholder = "";

    /**
     * Set only by newInstance and never stored in the arguments Bundle, so a recreated dialog has
     * it as null; every use of it is null-checked.
     */
    private ResultListener listener;
    private final AccountModel userModel = new AccountModel();

    private String clientId;
    private String userIdentifier;
    /**
     * Picks which SdkState page supplies the text, and turns off the content truncation and the
     * expand panel when true.
     */
    private boolean hasAuthRecord;
    /**
     * Created lazily by validateInput; submitRealName does nothing while it is still null.
     */
    private RealNameInfo realNameInfo;

    // 请求实名认证任务
    private Subscription subscription;
    /**
     * Becomes true only on a status 1 result. While true, a submit click falls through to
     * dismissal instead of sending another request.
     */
    private boolean tipShown = false;

    private TextView titleText;
    private ImageView closeIcon;

    private TextView contentText;
    private EditText nameInput;
    private EditText idInput;
    private TextView submitButton;

    private TextView tipText;
    private LinearLayout expandPanel;
    private TextView agreementText;

    /**
     * TextUtils.isEmpty checks only for null or zero length, so whitespace-only input passes. If
     * the name is empty, the ID field is not read at all. Both failure paths share one toast and
     * return false.
     */
    private boolean validateInput() {
        final String name = nameInput.getEditableText().toString();
        if (!TextUtils.isEmpty(name)) {
            final String idNumber = idInput.getEditableText().toString();
            if (!TextUtils.isEmpty(idNumber)) {
                if (realNameInfo == null) {
                    realNameInfo = new RealNameInfo();
                }
                realNameInfo.name = name;
                realNameInfo.idNumber = idNumber;
                return true;
            }
        }
        ToastUtils.show(getActivity(), "实名信息不能为空");
        return false;
    }

    public static RealNameDialog newInstance(String clientId, String userIdentifier, boolean hasAuthRecord, ResultListener l) {
        RealNameDialog dialog = new RealNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString("client_id", clientId);
        bundle.putString("user_identifier", userIdentifier);
        bundle.putBoolean("key_has_auth_record", hasAuthRecord);
        dialog.setArguments(bundle);
        dialog.listener = l;
        return dialog;
    }

    /**
     * Returns true only when it actually hid the panel, which lets onClick use up that click
     * without acting on the view.
     */
    private boolean collapseExpandPanel() {
        if (expandPanel.getVisibility() == View.VISIBLE) {
            expandPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * A null state or any status other than 0 or 1 only shows a toast and clears tipShown, leaving
     * the form open for another try.
     */
    private void handleResult(IdentifyState state) {
        if (state == null) {
            tipShown = false;
            ToastUtils.show(getActivity(), "");
            return;
        }
        if (state.status == 0) {
            ToastUtils.show(getActivity(), "");
            if (listener != null) {
                listener.onResult(state);
            }
            dismissAllowingStateLoss();
        } else if (state.status == 1) {
            // Tip mode hides the intro text and both inputs, shows the tip page, and relabels the
            // submit button with that page's positive text.
            tipShown = true;
            tipText.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            idInput.setVisibility(View.GONE);

            final DialogPage page = SdkState.INSTANCE.realNameTipPage;
            if (page != null) {
                tipText.setText(Html.fromHtml(page.content));
                submitButton.setText(page.positiveButtonText);
            }
        } else {
            tipShown = false;
            ToastUtils.show(getActivity(), "");
        }
    }

    /**
     * Any request still running is cancelled first, so only the latest submission reaches
     * handleResult. Results are observed on the main thread because handleResult changes views.
     */
    private void submitRealName() {
        if (realNameInfo == null) {
            return;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = userModel
                .verifyRealName(clientId, userIdentifier, realNameInfo.name, realNameInfo.idNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<IdentifyState>() {
                    @Override
                    public void onNext(IdentifyState state) {
                        handleResult(state);
                    }

                    @Override
                    public void onCompleted() {
                        /*no op*/
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error only shows a toast; tipShown and the inputs stay as they were.
                        ToastUtils.show(getActivity(), ToastUtils.errorMessage(error, ""));
                    }
                });
    }

    @Override
    public void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            clientId = bundle.getString("client_id");
            userIdentifier = bundle.getString("user_identifier");
            hasAuthRecord = bundle.getBoolean("key_has_auth_record");
        }
    }

    @Override
    public void initViews(View view) {
        final View header = view.findViewById(ViewIds.header);
        titleText = header.findViewById(ViewIds.titleText);
        closeIcon = header.findViewById(ViewIds.closeIcon);

        contentText = view.findViewById(ViewIds.contentText);
        nameInput = view.findViewById(ViewIds.nameInput);
        idInput = view.findViewById(ViewIds.idInput);
        submitButton = view.findViewById(ViewIds.submitButton);

        tipText = view.findViewById(ViewIds.tipText);
        expandPanel = view.findViewById(ViewIds.expandPanel);
        agreementText = view.findViewById(ViewIds.agreementText);


        DialogPage page;
        if (hasAuthRecord) {
            //有认证记录时的文案
            page = SdkState.INSTANCE.recordedRealNamePage;
        } else {
            //无认证记录时的文案
            page = SdkState.INSTANCE.realNamePage;
        }
        if (page != null) {
            titleText.setText(page.title);
            Spanned str = Html.fromHtml(page.content);
            contentText.setText(str);
            // The same Spanned text also goes into agreementText, which is made scrollable further
            // down.
            agreementText.setText(str);
            submitButton.setText(page.positiveButtonText);
        }

        //无认证记录时，正文超出三行则截断，并对提示文字着色加粗
        if (!hasAuthRecord) {
            // Posted so that it runs after layout, because getLineCount and getLayout give no
            // usable result before the TextView has been measured.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    if (contentText.getLineCount() > MAX_VISIBLE_LINES) {
                        final String suffix = "";

                        // This takes the end offset of the third line (index 2) and subtracts 8.
                        // For example, if the third line ends at offset 60, indexEnd is 52 and
                        // characters 0 to 51 are kept.
                        final int indexEnd = contentText.getLayout().getLineEnd(MAX_VISIBLE_LINES - 1) - 5 - 3;
                        final String originStr = contentText.getText().toString().substring(0, indexEnd) + suffix;

                        SpannableString spannableString = new SpannableString(originStr);

                        // The colour span and the bold span cover the five characters starting
                        // where placeholder first occurs in the cut text.
                        int start = originStr.indexOf(placeholder);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));
                        spannableString.setSpan(colorSpan, start, start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        contentText.setText(spannableString);
                    }
                }
            });
        }

        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setOnClickListener(this);
        // A click on the content opens the expand panel only when there is no auth record; see the
        // contentText branch of onClick.
        contentText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // setRawInputType asks for a numeric keyboard without changing how the field transforms
        // its text.
        idInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.realName;
    }

    @Override
    public void onClick(View v) {
        // While the expand panel is visible, any click just hides it and does nothing else.
        if (collapseExpandPanel()) {
            return;
        }
        final int id = v.getId();
        if (id == ViewIds.closeIcon) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == ViewIds.contentText) {
            if (!hasAuthRecord) {
                expandPanel.setVisibility(View.VISIBLE);
            }
            return;
        } else if (id == ViewIds.submitButton) {
            // Example: after a status 1 result, tipShown is true, so this block is skipped and
            // control reaches the dismissal below.
            if (!tipShown) {
                if (validateInput()) {
                    submitRealName();
                }
                return;
            }
        } else {
            return;
        }
        // Only two paths reach this line: the close icon, and the submit button while in tip mode.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a late result from calling handleResult on views that are being
        // destroyed.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}

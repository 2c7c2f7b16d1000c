/*
 * Shows an account-limit dialog whose text and buttons depend on an integer limit type.
 * newInstance packs the client id, user identifier, type and four strings into the fragment
 * arguments and keeps the callback in a field. readArguments copies the arguments back into
 * fields, and initViews, which needs those fields, wires the views and picks where the text comes
 * from. A click then resets the session, ends the process, or dismisses and reports to the
 * callback; on the secondary button the limit type decides which.
 */
package com.tapsdk.antiaddictionui.widget;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import com.tapsdk.antiaddiction.AntiAddictionApi;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tapsdk.antiaddictionui.UiResources.LayoutIds;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;
import model.LimitTipConfig;

/**
 * 用户限制弹窗
 */
public class AccountLimitDialog extends BaseAccountDialog implements View.OnClickListener {
    public static final String TAG = "DialogAccountLimit";

    private TextView titleView,contentView;
    private TextView confirmButton;
    private TextView exitButton;
    private TextView primaryButton;
    private TextView secondaryButton;
    // 展示退出和同意按钮
    public static final int TYPE_CONFIRM = 1001;
    // 强退弹窗 文案取自全局配置
    public static final int TYPE_FORCE_EXIT = 1002;
    // 强退弹窗
    public static final int TYPE_FORCE_EXIT_ALT = 1003;
    // 否决时回调
    public static final int TYPE_CALLBACK = 1004;
    // 否决时仅关闭弹窗
    public static final int TYPE_DISMISS = 1005;


    private String clientId;
    private String userIdentifier;
    /**
     * 弹窗类型, 取值见 TYPE_*
     */
    private int limitType;
    private String title;
    private String description;
    private String negativeText;
    private String positiveText;
    /**
     * Set only by newInstance and not stored in the arguments, so it may be null; every use below
     * checks for null first.
     */
    private AccountLimitCallback callback;

    /**
     * 在 getArguments 中传入所需的参数 client_id 和 user_identifier
     * @param clientId AppId
     * @param userIdentifier 用户id
     * @param limitType 弹窗类型
     * @param title 标题
     * @param description 描述
     * @param negativeText 否决文案
     * @param positiveText 同意文案
     * @param callback 限制弹窗的回调
     */
    public static AccountLimitDialog newInstance(String clientId, String userIdentifier, int limitType, String title, String description, String negativeText, String positiveText, AccountLimitCallback callback) {
        AccountLimitDialog fragment = new AccountLimitDialog();
        Bundle args = new Bundle();
        args.putString("client_id", clientId);
        args.putString("user_identifier", userIdentifier);
        args.putInt("key_limit_type", limitType);
        args.putString("key_title", title);
        args.putString("key_desc", description);
        args.putString("key_negative_button", negativeText);
        args.putString("key_positive_button", positiveText);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Only TYPE_CONFIRM gets the exit and primary pair; every other type, including unknown
     * values, gets the single secondary button. The confirm button is hidden here for
     * TYPE_CALLBACK and TYPE_DISMISS, but initViews sets its visibility again right after calling
     * this.
     */
    private void updateButtonVisibility(){
        if (limitType == TYPE_CONFIRM) {
            exitButton.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
        } else{
            exitButton.setVisibility(View.GONE);
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.VISIBLE);
        }
        int visibility  = View.VISIBLE;
        if(limitType == TYPE_CALLBACK ||  limitType == TYPE_DISMISS){
            visibility = View.GONE;
        }
        confirmButton.setVisibility(visibility);
    }


    /**
     * Without arguments every field keeps its default, so limitType stays 0, matches no TYPE_*
     * constant, and the dialog takes the non-confirm layout with null texts.
     */
    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            clientId = args.getString("client_id");
            userIdentifier = args.getString("user_identifier");
            limitType = args.getInt("key_limit_type");
            title = args.getString("key_title");
            description = args.getString("key_desc");
            negativeText = args.getString("key_negative_button");
            positiveText = args.getString("key_positive_button");
        }
    }

    @Override
    public void initViews(View root) {
        // The title is looked up inside the content container, not directly from the root.
        titleView = root.findViewById(ViewIds.CONTENT_CONTAINER).findViewById(ViewIds.TITLE); // 标题
        contentView = root.findViewById(ViewIds.CONTENT); // 内容

        confirmButton = root.findViewById(ViewIds.CONFIRM_BUTTON);
        exitButton = root.findViewById(ViewIds.EXIT_BUTTON);

        primaryButton = root.findViewById(ViewIds.PRIMARY_BUTTON); // 同意
        secondaryButton = root.findViewById(ViewIds.SECONDARY_BUTTON); // 否决

        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        updateButtonVisibility();
       //确定按钮仅在限制状态展示
        confirmButton.setVisibility(AntiAddictionApi.isTimeRestricted() ? View.VISIBLE : View.GONE);


        // TYPE_FORCE_EXIT 使用全局配置的文案, 其余类型使用传入的参数
        LimitTipConfig limitStrategy = null;
        if (limitType == TYPE_FORCE_EXIT){
             // The global config may be unset; the null check below then leaves the layout's own
             // texts in place.
             limitStrategy = SdkState.INSTANCE.limitTipConfig;
        }else{
             limitStrategy = new LimitTipConfig();
             limitStrategy.title = title;
             limitStrategy.description = description;
             limitStrategy.negativeButtonText = negativeText;
             limitStrategy.positiveButtonText = positiveText;
        }

        if (limitStrategy != null){
            titleView.setText(limitStrategy.title);
            // Only the description is parsed as HTML; the title and button texts are set as plain
            // strings.
            contentView.setText(Html.fromHtml(limitStrategy.description));
            exitButton.setText(limitStrategy.negativeButtonText);
            primaryButton.setText(limitStrategy.positiveButtonText);
            // The secondary button also gets the positive text, because for every type except
            // TYPE_CONFIRM it is the only one of the three action buttons shown.
            secondaryButton.setText(limitStrategy.positiveButtonText);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.ACCOUNT_LIMIT_LAYOUT;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.CONFIRM_BUTTON) {
            // After the session reset, control reaches the dismiss at the end of this method; this
            // is the one branch that does not return early.
            AntiAddictionApi.resetSession();
        } else if (id == ViewIds.EXIT_BUTTON) { // 退出游戏
            // Ends the whole process with status 0, so no dismiss or callback follows.
            System.exit(0);
            return;
        } else if (id == ViewIds.PRIMARY_BUTTON) { // 同意
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm();
            }
            return;
        } else if (id == ViewIds.SECONDARY_BUTTON) { // 否决
            dismissAllowingStateLoss();
            // Declining depends on the type: both force-exit types end the process, TYPE_CALLBACK
            // reports onExit, and TYPE_DISMISS only closes. TYPE_CONFIRM never reaches this branch
            // because its secondary button is hidden.
            if(limitType==TYPE_FORCE_EXIT||limitType==TYPE_FORCE_EXIT_ALT){
                System.exit(0);
            }
            else if(limitType==TYPE_CALLBACK){
                if(callback!=null){
                    callback.onExit();
                }
            }
            else if(limitType==TYPE_DISMISS){
                dismissAllowingStateLoss();
            }
            return;
        } else {
            return;
        }
        // Reached only from the confirm branch; every other branch returns first.
        dismissAllowingStateLoss();
    }

    /**
     * onConfirm is sent by the primary button, and onExit by the secondary button when the type is
     * TYPE_CALLBACK.
     */
    public interface AccountLimitCallback {
        void onConfirm();
        void onCancel();
        void onExit();
    }
}

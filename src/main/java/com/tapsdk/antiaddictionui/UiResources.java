/*
 * Holds the resource ids of the anti-addiction dialogs' layouts and views, copied from the
 * generated R class so the dialog code names them through two nested holders. The class keeps only
 * constants and is never instantiated.
 */
package com.tapsdk.antiaddictionui;

import com.tapsdk.sdk.R;

/**
 * The layouts and views of the anti-addiction dialogs, from the generated R.
 */
public final class UiResources {

    private UiResources() {
    }

    /**
     * Layouts the dialogs inflate; AntiToastDialog, for one, returns TOAST_DIALOG_LAYOUT from
     * getLayoutId.
     */
    public static final class LayoutIds {
        public static final int ACCOUNT_LIMIT_LAYOUT = R.layout.anti_account_limit_dialog;
        public static final int BUTTON_DIALOG_LAYOUT = R.layout.anti_button_dialog;
        public static final int TOAST_LAYOUT = R.layout.anti_toast;
        public static final int TOAST_DIALOG_LAYOUT = R.layout.anti_toast_dialog;
        /**
         * These two keep the lower-case naming also used by the last group of view ids.
         */
        public static final int realName = R.layout.anti_real_name_dialog;
        public static final int tapAuthorization = R.layout.anti_authorization_dialog;
    }

    /**
     * Ids of views inside those layouts, looked up with findViewById after inflation. If an id is
     * dropped from the layout resources, its R field is no longer generated and this class stops
     * compiling.
     */
    public static final class ViewIds {
        // account limit dialog
        public static final int CONTENT_CONTAINER = R.id.anti_content_container;
        public static final int TITLE = R.id.anti_title;
        public static final int CONTENT = R.id.anti_content;
        public static final int CONFIRM_BUTTON = R.id.anti_confirm_button;
        public static final int EXIT_BUTTON = R.id.anti_exit_button;
        public static final int PRIMARY_BUTTON = R.id.anti_primary_button;
        public static final int SECONDARY_BUTTON = R.id.anti_secondary_button;
        // button dialog
        public static final int POSITIVE_BUTTON = R.id.anti_positive_button;
        public static final int NEGATIVE_BUTTON = R.id.anti_negative_button;
        // toast and toast dialog
        public static final int TOAST_TEXT = R.id.anti_toast_text;
        /**
         * AntiToastDialog sets the limit tip's description into this view.
         */
        public static final int TOAST_DIALOG_TEXT = R.id.anti_toast_dialog_text;
        // real-name and authorization dialogs
        public static final int header = R.id.anti_header;
        public static final int titleText = R.id.anti_title_text;
        public static final int closeIcon = R.id.anti_close_icon;
        public static final int backIcon = R.id.anti_back_icon;
        public static final int contentText = R.id.anti_content_text;
        public static final int nameInput = R.id.anti_name_input;
        public static final int idInput = R.id.anti_id_input;
        public static final int submitButton = R.id.anti_submit_button;
        public static final int tipText = R.id.anti_tip_text;
        public static final int expandPanel = R.id.anti_expand_panel;
        public static final int agreementText = R.id.anti_agreement_text;
        public static final int agreementPanel = R.id.anti_agreement_panel;
        public static final int gameWebView = R.id.anti_game_web_view;
        public static final int authWebView = R.id.anti_auth_web_view;
        public static final int authorizeText = R.id.anti_authorize_text;
        public static final int cancelText = R.id.anti_cancel_text;
        public static final int agreeText = R.id.anti_agree_text;
    }
}

/*
 * Runs a two-step authorization dialog. The first step shows a game page in gameWebView with
 * authorize and cancel actions. Authorize loads UserInfo from AuthStateRepository, then switches
 * to the second step. That step shows the confirmation page filled with the user's name and ID
 * card, or a fallback page if the info is incomplete or loading failed. Agree then calls
 * AccountModel.authorize with the authToken, or cancels when there is no valid info, and the back
 * icon returns to the first step. Outcomes reach the caller through AuthListener, and both
 * subscriptions are cancelled in onDestroy.
 */
package com.tapsdk.antiaddictionui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import config.DialogPage;
import app.status.IdentifyState;
import toast.ToastUtils;
import user.UserInfo;
import com.tapsdk.antiaddiction.models.AccountModel;
import com.tapsdk.antiaddiction.reactor.SimpleObserver;
import rx.Subscription;
import rx.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.tapsdk.antiaddiction.utils.SdkState;
import repository.AuthStateRepository;
import com.tapsdk.antiaddictionui.UiResources.LayoutIds;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;

public class TapAuthorizationDialog extends BaseAccountDialog implements View.OnClickListener {
    public static final String DIALOG_TAG = "DialogTapAuthorization";

    /**
     * onSuccess is called after dismissal on status 0. onClose is called for the close icon.
     * onCancel is called for the cancel text, or for agree when there is no valid user info.
     * onExit is called after dismissal on status 1.
     */
    public interface AuthListener {
        /**
         * 认证成功
         *
         * @param state 认证结果
         */
        void onSuccess(IdentifyState state);

        /**
         * 关闭弹框
         */
        void onClose();

        void onCancel();

        /**
         * 认证结果 status 为 1 时触发
         */
        void onExit();
    }

    private AuthListener listener;
    private final AuthStateRepository authState = new AuthStateRepository();
    private final AccountModel authModel = new AccountModel();
    /**
     * Tracks loadUserInfo; checkSubscription tracks authorize. Each one is cancelled before it is
     * replaced, and again in onDestroy.
     */
    private Subscription authSubscription;

    private String clientId;
    private String userIdentifier;
    private String gameName;
    private Subscription checkSubscription;

    // 是否已获取到有效的实名信息
    private boolean hasValidUserInfo = false;
    /**
     * Kept even when it fails isUserInfoValid. The agree button branches on hasValidUserInfo, not
     * on this field.
     */
    private UserInfo userInfo;

    private ImageView backIcon;
    private TextView titleText;
    private ImageView closeIcon;

    private WebView gameWebView;
    private LinearLayout agreementPanel;

    private WebView authWebView;
    private TextView authorizeText;
    private TextView cancelText;
    private TextView agreeText;


    /**
     * All three fields must be non-empty. A missing authToken alone is enough to send the user to
     * the fallback page.
     */
    private boolean isUserInfoValid(UserInfo userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.name) && !TextUtils.isEmpty(userInfo.idCard) && !TextUtils.isEmpty(userInfo.authToken);
    }

    /**
     * Both the success path and the error path end in switchView(true), so the second step always
     * appears. An error is treated the same as invalid info. Tapping authorize again after going
     * back loads the info once more.
     */
    private void fetchUserInfo() {
        if (authSubscription != null && !authSubscription.isUnsubscribed()) {
            authSubscription.unsubscribe();
        }
        authSubscription = authState
                .loadUserInfo(clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        TapAuthorizationDialog.this.userInfo = userInfo;
                        if (isUserInfoValid(userInfo)) {
                            hasValidUserInfo = true;
                            loadAuthPage(userInfo);
                        } else {
                            hasValidUserInfo = false;
                            loadFallbackPage();
                        }
                        switchView(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hasValidUserInfo = false;
                        loadFallbackPage();
                        switchView(true);
                    }
                });
    }


    /**
     * 创建主实名认证弹框
     *
     * @param clientId       游戏识别码
     * @param gameName       游戏名称
     * @param userIdentifier 用户标识
     * @param l              认证结果回调
     * @return 弹框对象
     */
    public static TapAuthorizationDialog newInstance(String clientId, String gameName, String userIdentifier, AuthListener l) {
        TapAuthorizationDialog dialog = new TapAuthorizationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("client_id", clientId);
        bundle.putString("game_name", gameName);
        bundle.putString("user_identifier", userIdentifier);
        dialog.setArguments(bundle);
        dialog.listener = l;
        return dialog;
    }

    /**
     * The listener is told before dismissal, which keeps the order the same for both cancel paths
     * in onClick.
     */
    private void notifyCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    /**
     * A null state dismisses quietly without calling the listener. For status 0 and 1, the dialog
     * dismisses before the listener runs. Any other status only shows a toast and leaves the
     * second step open so that agree can be pressed again.
     */
    private void handleAuthResult(IdentifyState state) {
        if (state == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (state.status == 0) {
            ToastUtils.show(getActivity(), "");
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onSuccess(state);
            }
        } else if (state.status == 1) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onExit();
            }
        } else {
            ToastManager.getInstance().showToast(getActivity(), "", Toast.LENGTH_SHORT);
        }
    }

    /**
     * true shows the second step: back icon, auth page and agree button. false restores the first
     * step: agreement panel, authorize and cancel. gameWebView is not toggled here directly.
     */
    private void switchView(boolean auth) {
        if (auth) {
            agreementPanel.setVisibility(View.GONE);

            backIcon.setVisibility(View.VISIBLE);
            authWebView.setVisibility(View.VISIBLE);

            authorizeText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            agreeText.setVisibility(View.VISIBLE);
        } else {
            agreementPanel.setVisibility(View.VISIBLE);

            backIcon.setVisibility(View.GONE);
            authWebView.setVisibility(View.GONE);

            authorizeText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.GONE);
        }
    }

    /**
     * If the page is null, authWebView and agreeText keep whatever they showed before.
     */
    private void loadFallbackPage() {
        final DialogPage page = SdkState.INSTANCE.authorizationFallbackPage;
        if (page != null) {
            authWebView.loadDataWithBaseURL(null, page.content, "text/html", "utf-8", null);
            agreeText.setText(page.positiveButtonText);
        }
    }

    /**
     * Each placeholder is replaced with a field from the fetched info. For example, "#{userName}"
     * becomes userInfo.name. Null page content loads an empty page instead.
     */
    private void loadAuthPage(UserInfo userInfo) {
        final DialogPage page = SdkState.INSTANCE.authorizationConfirmPage;
        if (page != null) {
            String webContent = page.content;
            if (webContent != null) {
                if (webContent.contains("#{userName}")) {
                    webContent = webContent.replace("#{userName}", userInfo.name);
                }
                if (webContent.contains("#{userIdCard}")) {
                    webContent = webContent.replace("#{userIdCard}", userInfo.idCard);
                }
            } else {
                webContent = "";
            }
            authWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
            agreeText.setText(page.positiveButtonText);
        }
    }

    /**
     * The authToken comes from the info fetched in fetchUserInfo. onClick calls this only when
     * hasValidUserInfo is true.
     */
    private void submitAuth() {
        if (userInfo == null) {
            ToastUtils.show(getActivity(), "用户实名信息异常");
            return;
        }
        if (checkSubscription != null && !checkSubscription.isUnsubscribed()) {
            checkSubscription.unsubscribe();
        }
        checkSubscription = authModel
                .authorize(clientId, userIdentifier, userInfo.authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<IdentifyState>() {
                    @Override
                    public void onNext(IdentifyState state) {
                        handleAuthResult(state);
                    }

                    @Override
                    public void onCompleted() {
                        /*no op*/
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The dialog stays open on error, so agree can be tapped again.
                        final String message = ToastUtils.errorMessage(error, "");
                        ToastUtils.show(getActivity(), message);
                    }
                });
    }

    @Override
    public void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            clientId = bundle.getString("client_id");
            gameName = bundle.getString("game_name");
            userIdentifier = bundle.getString("user_identifier");
        }
    }

    @Override
    public void initViews(View view) {
        final View header = view.findViewById(ViewIds.header);
        backIcon = header.findViewById(ViewIds.backIcon);
        titleText = header.findViewById(ViewIds.titleText);
        closeIcon = header.findViewById(ViewIds.closeIcon);

        agreementPanel = view.findViewById(ViewIds.agreementPanel);
        gameWebView = view.findViewById(ViewIds.gameWebView);

        authWebView = view.findViewById(ViewIds.authWebView);
        authorizeText = view.findViewById(ViewIds.authorizeText);
        cancelText = view.findViewById(ViewIds.cancelText);
        agreeText = view.findViewById(ViewIds.agreeText);

        backIcon.setOnClickListener(this);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setOnClickListener(this);
        authorizeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        final DialogPage page = SdkState.INSTANCE.authorizationPage;
        if (page != null) {
            titleText.setText(page.title);
            String webContent = page.content;
            if (webContent != null) {
                // The game page marks its token as "#{gameName}#", with a trailing '#', unlike the
                // tokens used on the auth page.
                if (webContent.contains("#{gameName}#")) {
                    webContent = webContent.replace("#{gameName}#", gameName);
                }
            } else {
                webContent = "";
            }
            gameWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
            authorizeText.setText(page.positiveButtonText);
            cancelText.setText(page.negativeButtonText);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.tapAuthorization;
    }

    @Override
    public void onClick(View v) {
        // Authorize starts the info load, agree submits or cancels, back only switches views, and
        // close and cancel both dismiss.
        final int id = v.getId();
        if (id == ViewIds.closeIcon) {
            if (listener != null) {
                listener.onClose();
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.backIcon) {
            switchView(false);
        } else if (id == ViewIds.authorizeText) {
            fetchUserInfo();
        } else if (id == ViewIds.cancelText) {
            notifyCancelled();
        } else if (id == ViewIds.agreeText) {
            // With valid info, the dialog stays open until handleAuthResult decides. Without it,
            // agree acts the same as cancel.
            if (hasValidUserInfo) {
                submitAuth();
                return;
            }
            notifyCancelled();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling both requests keeps late callbacks from reaching views that are being
        // destroyed.
        super.onDestroy();
        if (authSubscription != null) {
            authSubscription.unsubscribe();
        }
        if (checkSubscription != null) {
            checkSubscription.unsubscribe();
        }
    }
}

/*
 * Opens the moment screen as a MomentDialogFragment over the current activity, keeping static weak
 * references to that activity, the dialog and a progress dialog. openMoment reads launch values
 * from a Bundle and sets the activity's orientation. It then copies credentials into the
 * fragment's arguments with a url_extra query built by buildUrlExtra and buildQueryString, adds
 * the fragment and broadcasts an appear event. setActivity must run before openMoment or
 * showProgress, since both call getActivity. The other static helpers use the stored dialog
 * reference to dismiss it, test readiness or queue work on it.
 */
package com.tapsdk.moment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tapsdk.moment.utils.EventBroadcaster;
import com.tapsdk.moment.view.MomentDialogFragment;
import com.tapsdk.moment.view.ProgressDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentLauncher {

    public interface LaunchListener {
        void onShown();
        void onHidden();
    }



    private final String videoEditorTarget = "video-editor";

    private final String momentEditorTarget = "moment-editor";

    private String pendingUrl;

    private static final String SOURCE_SDK = "sdk";


    /**
     * Tag carried by the delayed message that ends the progress dialog.
     */
    private static final String MSG_PROGRESS_TIMEOUT = "msg_progress_timeout";


    private Fragment fragment;

    /**
     * A static weak reference, so a stored activity can still be collected; getActivity then
     * returns null.
     */
    private static WeakReference<Activity> activityRef;

    private static WeakReference<MomentDialogFragment> momentDialogRef;

    private static LaunchListener launchListener;

    private static WeakReference<ProgressDialog> progressDialogRef;

    static void dismissMoment() {
        // The dialog is dismissed only when it is ready as well as present; a dialog that is still
        // loading stays open and its reference is kept.
        if (isMomentShowing()) {
            momentDialogRef.get().dismiss();
            // Clearing the reference makes later readiness checks return false until openMoment
            // stores a new dialog.
            momentDialogRef.clear();
        }
    }

    protected static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Throws NullPointerException if setActivity has never been called, because activityRef is
     * then still null.
     */
    public static Activity getActivity() {
        return activityRef.get();
    }

    static boolean isMomentShowing() {
        return momentDialogRef != null &&
                momentDialogRef.get() != null &&
                momentDialogRef.get().isMomentReady();
    }

    /**
     * Unlike isMomentShowing, this needs only a live dialog, not a ready one; the dialog's
     * runWhenReady decides when the runnable runs.
     */
    static void runOnMoment(Runnable runnable) {
        if (momentDialogRef != null && momentDialogRef.get() != null) {
            momentDialogRef.get().runWhenReady(runnable);
        }
    }


    private static void showProgress(){
        // The dialog is created only once; if its weak reference is later cleared, the reference
        // object stays and no new dialog is shown.
        if (progressDialogRef==null){
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialogRef = new WeakReference<>(progressDialog);
        }


        if ( progressDialogRef.get() != null  && !progressDialogRef.get().isShowing()){
            progressDialogRef.get().show();
        }

        // Each call posts a new timeout, and the handler dismisses the dialog 8000 ms after this
        // call if it is still showing.
        Message msg = Message.obtain();
        msg.obj = MSG_PROGRESS_TIMEOUT;
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // run on a thread that has one, such as the main thread.
        TimeoutHandler timeoutHandler = new TimeoutHandler(getActivity());
        timeoutHandler.sendMessageDelayed(msg,8000);
    }
    private static void dismissProgress(){
        if ( progressDialogRef!=null && progressDialogRef.get() != null && progressDialogRef.get().isShowing()){
            progressDialogRef.get().dismiss();
        }
    }


    static class TimeoutHandler extends Handler{

        WeakReference<Activity> activityRef;

        public TimeoutHandler(Activity activity ){
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reference comparison matches because the message carries the same constant instance
            // that showProgress stores.
            if (msg.obj == MSG_PROGRESS_TIMEOUT){
                // The timeout does nothing once the activity is gone.
                if (activityRef.get()!=null){
                    if (progressDialogRef.get()!=null && progressDialogRef.get().isShowing()){
                        dismissProgress();
                    }
                }
            }
        }
    }


    /**
     * showType 跳转到特定页面
     *
     * @param bundle 启动参数，type 需为 moment
     */
    static void openMoment(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("type");
        // Only bundles whose type is exactly "moment" open anything; a null or different type
        // returns silently.
        if (type == null || !type.equals("moment")) {
            return;
        }
        String clientId = bundle.getString("client_id");
        final Serializable locale = bundle.getSerializable("locale");

        final String accessToken = bundle.getString("access_token");
        final String tokenType = bundle.getString("token_type");
        final String macAlgorithm = bundle.getString("mac_algorithm");
        final String kid = bundle.getString("kid");
        final String macKey = bundle.getString("mac_key");
        final int showType = bundle.getInt("show_type", 0);
        final String data = bundle.getString("data");
        final String params = bundle.getString("params");
        //设置横竖屏
        int originalOrientation = getActivity().getRequestedOrientation();
        // Default and sensor both map to the sensor orientation; a value matching none of the four
        // constants leaves the orientation as it was.
        int orientation = bundle.getInt("orientation", TapMoment.ORIENTATION_DEFAULT);
        if (orientation == TapMoment.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == TapMoment.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == TapMoment.ORIENTATION_DEFAULT || orientation == TapMoment.ORIENTATION_SENSOR) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


        final MomentDialogFragment dialogFragment = new MomentDialogFragment();
        Bundle args = new Bundle();
        args.putString("client_id", clientId);
        // This is the orientation read before the override above, not the one requested by the
        // bundle.
        args.putInt("orientation", originalOrientation);


        args.putString("access_token", accessToken);
        args.putString("token_type", tokenType);
        args.putString("mac_algorithm", macAlgorithm);
        args.putString("kid", kid);
        args.putString("mac_key", macKey);
        // Malformed params make buildUrlExtra throw; the error is printed, and url_extra is then
        // absent from the arguments.
        try {
            args.putString("url_extra", buildUrlExtra(showType, params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (locale != null) {
            args.putSerializable("locale", locale);
        }
        args.putString("type", type);
        args.putString("data", data);


        dialogFragment.setArguments(args);

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, and the transaction can then be lost on restore.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.add(dialogFragment, MomentDialogFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
        // Stored after the commit; isMomentShowing still reports true only once the fragment
        // itself says it is ready.
        momentDialogRef = new WeakReference<>(dialogFragment);


        EventBroadcaster.getInstance().send("appear.moment.taptap.action");
    }

    private static final String KEY_FROM = "from";

    private static final String KEY_OPEN_ID = "openId";

    private static final String HOST_OTHER = "forum";


    private static String buildUrlExtra(int showType, String params) throws JSONException {

        // The common entry needs no extra query, so the empty string is returned.
        if (showType == EntryType.COMMON.code) {
            return "";
        }
        // Scene entries use a separate form; missing or empty params, or no id, give "?entry="
        // followed by the encoded empty string.
        if (showType == EntryType.SCENE.code) { // 场景单独处理
            String sceneId = "";
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("id")) {
                    sceneId = jsonObject.getString("id");
                }
            }
            return "?entry=" + MomentUtils.encode(sceneId);
        }
        String path = EntryType.pathFor(showType);

        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put(KEY_FROM, SOURCE_SDK);
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = new JSONObject(params);
            // When both keys are present only "id" is used; "tap_id" is copied unencoded under the
            // key "id".
            if (jsonObject.has("id")) {
                queryMap.put(KEY_OPEN_ID, MomentUtils.encode(jsonObject.getString("id")));

            } else if (jsonObject.has("tap_id")) {
                queryMap.put("id", jsonObject.getString("tap_id"));
            }
        }

        String urlScheme = TapMoment.isCN ? "itkMoments" : "itkmomentsintl";
        return "?to=" + MomentUtils.encode(urlScheme + "://" + HOST_OTHER + "/" + path + buildQueryString(queryMap));
    }


    /**
     * Joins non-empty pairs into a query string, with "?" before the first pair and "&" before the
     * rest. The order follows HashMap iteration, so {from=sdk, openId=42} may give
     * "?from=sdk&openId=42" or the reverse order. A map with no non-empty pair gives an empty
     * string.
     */
    private static String buildQueryString(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (TextUtils.isEmpty(e.getKey()) || TextUtils.isEmpty(e.getValue())) {
                continue;
            }
            // The separator is chosen by searching the text built so far for "?".
            builder.append(builder.toString().contains("?") ? String.format("&%s=%s", e.getKey(), e.getValue()) : String.format("?%s=%s", e.getKey(), e.getValue()));
        }
        return builder.toString();
    }


}

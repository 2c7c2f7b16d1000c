/*
 * Singleton that shows and hides a toast-style dialog and plain centered toasts. Dialog work is
 * posted to one background HandlerThread, created on the first getInstance call, so shows and
 * dismisses run in the order they were posted. The current dialog and its showing flag live on the
 * enum instance. Each show replaces any visible dialog and, unless the duration is
 * Integer.MAX_VALUE, schedules an auto-dismiss that a later show cancels.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.tapsdk.antiaddiction.utils.Logger;
import com.tapsdk.antiaddictionui.UiResources.LayoutIds;
import com.tapsdk.antiaddictionui.UiResources.ViewIds;

public enum ToastManager {

    INSTANCE;

    /** Toast 持续时间短 */
    public static final int LENGTH_SHORT = 0;

    /** Toast 持续时间长 */
    public static final int LENGTH_LONG = 1;

    /** 默认弹窗展示时间 毫秒 */
    private static final int DEFAULT_DELAY_MS = 15 * 1000;

    private static final String THREAD_NAME = "AntiToastManager";
    /** Marks the pending auto-dismiss, so that a newer show can cancel the older one's. */
    private static final Object AUTO_DISMISS_TOKEN = new Object();
    /**
     * Static and created lazily; showDialog uses handler without checking it, so getInstance must
     * have run before any show.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;
    private AntiToastDialog dialog;
    /**
     * Written only inside runnables on the handler thread, and read there too.
     */
    private volatile boolean isDialogShowing;

    ToastManager() {
    }

    private static void ensureHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_DISPLAY);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public static ToastManager getInstance() {
        // The class lock keeps two first callers from each creating a thread.
        synchronized (ToastManager.class) {
            ensureHandlerThread();
        }
        return INSTANCE;
    }

    private void showDialog(final Activity activity, final int duration) {
        if (activity == null) {
            return;
        }
        // The newer dialog replaces the older one, and so does its own auto-dismiss.
        ToastManager.handler.removeCallbacksAndMessages(AUTO_DISMISS_TOKEN);
        ToastManager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDialogShowing && dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
                dialog = AntiToastDialog.newInstance();
                try {
                    dialog.show(activity.getFragmentManager(), AntiToastDialog.TAG);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // Set even if show threw; the exception is only logged.
                isDialogShowing = true;
            }
        });

        // Integer.MAX_VALUE keeps the dialog until it is dismissed explicitly
        if (duration != Integer.MAX_VALUE) {
            ToastManager.handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, AUTO_DISMISS_TOKEN, SystemClock.uptimeMillis() + duration);
        }
    }

    /**
     * 取消展示弹窗
     */
    public void dismissDialog() {
        // handler is null until getInstance has run once, so there is no queue to post the dismiss
        // to.
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDialogShowing) {
                    try {
                        dialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
                isDialogShowing = false;
            }
        });
    }

    /**
     * 展示通用 Toast
     * @param activity Context
     * @param msg 展示的文本
     * @param duration 持续时间
     */
    public void showToast(final Activity activity, String msg, int duration) {
        Toast toast = new Toast(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(LayoutIds.TOAST_LAYOUT, null);
        TextView contentView = root.findViewById(ViewIds.TOAST_TEXT);
        contentView.setText(msg);
        toast.setView(root);
        // Values other than LENGTH_SHORT and LENGTH_LONG keep the toast's default duration. Unlike
        // the dialog methods, this builds and shows the toast on the calling thread.
        if (duration == LENGTH_SHORT) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else if (duration == LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 展示对话框, 15秒后自动关闭
     * @param activity
     */
    public void showDialogDefault(Activity activity) {
        //全局容错判断
        if (uiutils.ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        showDialog(activity, DEFAULT_DELAY_MS);
    }

    public void showDialogWithDelay(Activity activity, int delay) {
        //全局容错判断
        if (uiutils.ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // delay is how long the dialog stays up, in milliseconds, not a wait before it is shown.
        showDialog(activity,  delay);
    }

}

/*
 * Shows a one-button system AlertDialog on a valid activity, setting the title and message only
 * when they are non-empty.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.tapsdk.antiaddictionui.AntiAddictionCallback;

public class DialogUtils {

    public static void showAlertDialog(Activity activity, String title, String message,
                                       String buttonText, final AntiAddictionCallback callback,
                                       boolean cancelable) {
        if (uiutils.ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // callback is used without a null check, so callers must pass a non-null one; it
                // is notified before the dialog is dismissed.
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // When cancelable is true, the back key closes the dialog without calling the callback.
        builder.setCancelable(cancelable);
        builder.create().show();
    }

}

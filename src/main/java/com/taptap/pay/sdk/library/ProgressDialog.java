/*
 * An AlertDialog whose message comes from a string resource. ProgressListener carries the events
 * of the store prompt and the progress dialogs.
 */
package com.taptap.pay.sdk.library;

import android.app.AlertDialog;
import android.content.Context;

class ProgressDialog extends AlertDialog
{
    /**
     * Every callback except onCancel gets the dialog itself, so the listener can dismiss it.
     */
    interface ProgressListener
    {
        void onStart(ProgressDialog sender);

        void onFinish(ProgressDialog sender);

        void onProgress(ProgressDialog sender);

        void onFailed(ProgressDialog sender);

        void onCancel();
    }

    ProgressDialog(Context context, int message)
    {
        super( context );
        setMessage( context.getText( message ) );
    }
}

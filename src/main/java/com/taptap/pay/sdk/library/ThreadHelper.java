/*
 * Thread and dialog helpers for the licence check. They provide a handler on the main looper, a
 * single background thread, and two dialogs built on the package's ProgressDialog: a store-install
 * prompt and an indeterminate progress dialog.
 */
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.tapsdk.sdk.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ThreadHelper
{
    static final Handler mainHandler = new Handler( Looper.getMainLooper( ) );
    /**
     * One thread, so tasks passed to runInBackground run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor( );

    private ThreadHelper()
    {
    }

    static void runInBackground(Runnable task)
    {
        background.execute( task );
    }

    static void showInstallPrompt(Activity activity, final ProgressDialog.ProgressListener listener)
    {
        final ProgressDialog dialog = new ProgressDialog( activity, R.string.pay_store_needed );
        // The dialog cannot be cancelled, so the positive button is the only way the user can
        // leave it.
        dialog.setCancelable( false );
        dialog.setButton( DialogInterface.BUTTON_POSITIVE, activity.getText( R.string.pay_store_button ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which)
            {
                // The button is reported as onFailed, and the dialog is passed so the listener can
                // close it. SdkController then dismisses it and tries the store again.
                listener.onFailed( dialog );
            }
        } );
        dialog.show( );
    }

    static ProgressDialog showProgress(Activity activity, final ProgressDialog.ProgressListener listener)
    {
        ProgressDialog dialog = new ProgressDialog( activity, R.string.pay_checking );
        dialog.setView( new ProgressBar( activity ) );
        if (listener != null)
        {
            // The cancel listener is set only when a listener is given. Without one, cancelling
            // with back just closes the dialog. The dialog is returned so the caller can dismiss
            // it when the check ends.
            dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d)
                {
                    listener.onCancel( );
                }
            } );
        }
        dialog.show( );
        return dialog;
    }
}

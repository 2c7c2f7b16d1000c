/*
 * Drives the license check for the host activity held by SdkController. A background check runs
 * when that activity resumes while idle, or when a purchase-update broadcast arrives.
 * onCheckResult then either closes the progress dialog, brings the task to the front and tears
 * down, or launches the store app's check activity for a result, showing an install prompt when no
 * activity resolves. handleActivityResult records the outcome in LicensePrefs. The state field
 * stops the resume callback from checking again while the check activity is up and right after its
 * result returns.
 */
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

class CheckLicenseManager
{
    /**
     * Extra key read from the check activity's result intent.
     */
    private final static String RESPONSE_CODE_EXTRA = "RESPONSE_CODE";

    /**
     * Progress dialog set by showChecking; dismissChecking resets it to null, so repeat dismiss
     * calls do nothing.
     */
    private ProgressDialog pendingDialog = null;
    /**
     * STATE_LAUNCHING is set by launchIntent, STATE_RESULT by handleActivityResult, and STATE_IDLE
     * by onCheckResult or a failed launch; onActivityResumed reads it.
     */
    private int state;
    private final static int STATE_IDLE = 0;
    private final static int STATE_LAUNCHING = 1;
    private final static int STATE_RESULT = 2;
    /**
     * Chosen at random in 0..999 for each launch; results carrying any other code are ignored by
     * handleActivityResult.
     */
    private int requestCode;

    /**
     * Latest check outcome; onActivityDestroyed reads it to decide whether to tear down.
     */
    private final AtomicBoolean licensed = new AtomicBoolean( false );
    private final LicenseService checker;
    private final IntentFilter purchaseFilter = new IntentFilter( "com.taptap.vending.billing.PURCHASES_UPDATED" );
    /**
     * Prevents registering the receiver twice and unregistering it when it was never registered.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The busy flag is shared with the resume callback, so only one background check runs
            // at a time; a broadcast that arrives during a check is dropped.
            if ( busy ) {
                return;
            }
            busy = true;
            ThreadHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean success = SdkController.getInstance().isLicensed(checker,true);
                    Log.i("CheckLicenseManager", "receive broadcast receiver " + success);

                    if ( success ) {
                        licensed.set(true);
                        // show is false here, so this path never logs the "onsuccess" event.
                        onCheckResult(true,false);

                    } else {
                        licensed.set(false);
                        onCheckResult(false,false);
                    }
                    busy = false;
                }
            });

        }
    };

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            // Only the activity held by SdkController triggers checks; other activities in the app
            // are ignored.
            if ( activity == SdkController.getInstance().getActivity() ) {
                if ( state == STATE_LAUNCHING) {
                    return;
                } else if ( state == STATE_RESULT ){
                    // The first resume after handleActivityResult is consumed without checking,
                    // and the state goes back to idle so the next resume checks again.
                    state = STATE_IDLE;
                    return;
                }

                if ( busy ) {
                    return;
                }

                busy = true;
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = SdkController.getInstance().isLicensed(checker,true);

                        onCheckResult(success,false);
                        busy = false;
                    }
                });
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i("CheckLicenseManager", "onActivityDestroyed");
            // Teardown happens only after a successful check; an unlicensed destroy leaves the
            // callbacks and receiver in place.
            if (licensed.get()) {
                finishChecking(activity);
            }
        }
    };

    private boolean busy;
    /**
     * SdkController must already hold a non-null activity, because the lifecycle callbacks are
     * registered on its application here.
     */
    CheckLicenseManager(LicenseService checker)
    {
        this.checker = checker;
        SdkController.getInstance().getActivity().getApplication().registerActivityLifecycleCallbacks( lifecycleCallbacks );
    }

    /**
     * Disconnects the service and removes the lifecycle callbacks only when given the
     * SdkController activity. The receiver is unregistered in either case if registered, and any
     * exception from that call is logged and swallowed.
     */
    private void finishChecking(Activity activity) {
        Log.i("CheckLicenseManager", "finishService");
        if ( activity == SdkController.getInstance().getActivity() ) {
            if (checker != null) {
                checker.disconnect();
            }
            activity.getApplication().unregisterActivityLifecycleCallbacks( lifecycleCallbacks );
        }
        if ( receiverRegistered ) {
            receiverRegistered = false;
            Log.i("CheckLicenseManager", "unregister receiver");
            try {
                activity.unregisterReceiver(resultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the check intent by action, limited to the checker's target package when a checker
     * exists, with apiVersion 3, the caller's package name and wakeUp 0 as extras.
     */
    private Intent buildCheckIntent(Activity activity) {
        Intent intent = new Intent( );
        intent.setAction("com.play.taptap.billing.CheckLicenseAct");
        if (checker != null) {
            intent.setPackage(checker.getTargetPackage());
        }
        intent.putExtra("apiVersion", 3);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("wakeUp", 0);
        return intent;
    }

    /**
     * MOVE_TASK_WITH_HOME brings the host task back in front of the store app after a successful
     * check.
     */
    private void bringToFront() {
        int taskId = SdkController.getInstance().getActivity().getTaskId();
        ActivityManager activityManager = (ActivityManager) SdkController.getInstance().getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    /**
     * May run on a background thread, so all UI work is posted to the main handler. show is true
     * only when called from handleActivityResult, and only then is "onsuccess" logged.
     */
    private void onCheckResult(boolean result,boolean show) {
        state = STATE_IDLE;
        licensed.set( result );
        if (result) {
            if ( show ) {
                SdkController.logEvent("onsuccess");
            }
            ThreadHelper.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // hide the prompt dialog if currently displaying
                    dismissChecking();
                    bringToFront();
                }
            });
            // Runs on the calling thread right away, possibly before the posted dismiss and
            // bringToFront have run.
            finishChecking( SdkController.getInstance().getActivity() );

        } else {
            ThreadHelper.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // launch the check API
                    Intent intent = buildCheckIntent(SdkController.getInstance().getActivity());
                    List<ResolveInfo> list = SdkController.getInstance().getActivity().getPackageManager().
                            queryIntentActivities(intent, 0);

                    // When no activity answers the check intent, an install prompt is shown; its
                    // onFailed dismisses the prompt, shows the progress dialog (registering the
                    // receiver) and opens the store.
                    if (list == null || list.size() <= 0) {
                        ThreadHelper.showInstallPrompt(SdkController.getInstance().getActivity(), new LicenseListenerAdapter() {
                            @Override
                            public void onFailed(ProgressDialog sender) {
                                sender.dismiss();
                                showChecking();
                                checker.launchStore();
                            }
                        });
                    } else {
                        launchIntent(SdkController.getInstance().getFragment(),intent);
                    }
                }
            });
        }
    }

    int getRequestCode() {
        return requestCode;
    }

    void dismissChecking() {
        if ( pendingDialog != null ) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    /**
     * Expects the host fragment's onActivityResult to be forwarded here. A license counts only
     * when resultCode is RESULT_OK and the RESPONSE_CODE extra equals LicenseService.RESULT_OK. A
     * missing extra defaults to RESULT_ERROR (6). data must be non-null on RESULT_OK, because it
     * is read without a check.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("CheckLicenseManager", "onActivityResult");

        state = STATE_RESULT;
        dismissChecking();
        boolean result = false;
        Activity activity = SdkController.getInstance().getActivity();
        if (requestCode == this.requestCode) {
            if ( resultCode == Activity.RESULT_OK ) {
                int responseCode = data.getIntExtra( RESPONSE_CODE_EXTRA, LicenseService.RESULT_ERROR );
                result = (responseCode == LicenseService.RESULT_OK);
            }

            if ( result ) {
                // The first success saves the first check time when none is stored (0). Later
                // successes increment the count only while it is still 0, so along this path it
                // never goes past 1.
                long time = LicensePrefs.getLastCheckTime(activity);
                Activity activity1 = SdkController.getInstance().getActivity();
                if ( time == 0 ) {
                    LicensePrefs.saveFirstCheckTime( activity1 );

                } else {
                    if ( LicensePrefs.getCheckCount( activity1 ) == 0 ) {
                        LicensePrefs.incrementCheckCount( SdkController.getInstance().getActivity() );
                    }
                }
                onCheckResult( true,true );

            } else {
                // A cancelled or non-OK result shows the same install prompt as the no-activity
                // case in onCheckResult.
                ThreadHelper.showInstallPrompt(activity, new LicenseListenerAdapter() {
                    @Override
                    public void onFailed(ProgressDialog sender) {
                        sender.dismiss();
                        showChecking();
                        checker.launchStore();
                    }
                });
            }
        }
    }

    private void launchIntent(Fragment fragment,Intent intent) {

        state = STATE_LAUNCHING;
        requestCode = new Random().nextInt(1000);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed launch returns to idle so the next resume of the host activity starts a new
            // check.
            state = STATE_IDLE;
        }
    }

    /**
     * Each call stores a new progress dialog in pendingDialog and registers the purchase-update
     * receiver on the host activity once.
     */
    void showChecking() {

        Log.i("CheckLicenseManager", "showCheckingUI");
        pendingDialog = ThreadHelper.showProgress(SdkController.getInstance().getActivity(), null);
        if ( !receiverRegistered ) {
            receiverRegistered = true;
            Log.i("CheckLicenseManager", "register receiver");
            SdkController.getInstance().getActivity().registerReceiver(resultReceiver, purchaseFilter);
        }
    }
}

/*
 * Entry point for the licence check. One shared controller keeps the game's activity, adds a
 * fragment without a view to that activity to receive activity results, and builds a
 * CheckLicenseManager around the first store service that can be constructed. If no store service
 * can be constructed, it shows an install prompt on the main thread. Tapping the prompt's button
 * tries again, so the manager exists only once a store app is usable.
 */
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.util.Log;

import exceptions.BillingException;

public final class SdkController
{
    private static final String TAG = "SdkController";
    private static final SdkController INSTANCE = new SdkController( );

    private Activity activity;
    private Fragment fragment;
    /**
     * Written by connectStore, possibly again on a retry from the prompt, and read when the result
     * fragment gets an activity result; volatile makes each write visible to any thread that reads
     * it.
     */
    private volatile CheckLicenseManager manager;

    private SdkController()
    {
    }

    public static SdkController getInstance()
    {
        return INSTANCE;
    }

    /**
     * Starts the licence check for the game's activity; it then runs each time the activity resumes.
     * The game calls it from the activity's onCreate, so that the first resume is checked.
     */
    public void checkLicense(Activity activity)
    {
        this.activity = activity;
        fragment = new ResultFragment( );
        // State loss is allowed so the commit does not throw if the activity has already saved its
        // state. The fragment is only added, and the manager is built separately by connectStore.
        activity.getFragmentManager( ).beginTransaction( ).add( fragment, TAG ).commitAllowingStateLoss( );
        connectStore( );
    }

    /** Finds a usable store app and starts the manager on the calling thread, before the activity resumes. */
    private void connectStore()
    {
        LicenseService checker = null;
        try
        {
            checker = new PadLicenseService( activity );
        }
        catch (BillingException e)
        {
            Log.w( TAG, "store app unusable", e );
        }
        // The global service is tried only if constructing the first service threw
        // BillingException.
        if (checker == null)
        {
            try
            {
                checker = new GlobalLicenseService( activity );
            }
            catch (BillingException e)
            {
                Log.w( TAG, "store app unusable", e );
            }
        }
        if (checker != null)
        {
            manager = new CheckLicenseManager( checker );
            return;
        }
        // The prompt is posted to the main handler so it is shown on the main thread.
        ThreadHelper.mainHandler.post( new Runnable() {
            @Override
            public void run()
            {
                ThreadHelper.showInstallPrompt( activity, new LicenseListenerAdapter() {
                    @Override
                    public void onFailed(ProgressDialog sender)
                    {
                        sender.dismiss( );
                        // The prompt's button runs the whole connectStore again. If both services
                        // still fail, a new prompt is posted, so the user stays in this loop until
                        // a store app can be used.
                        connectStore( );
                    }
                } );
            }
        } );
    }

    Activity getActivity()
    {
        return activity;
    }

    Fragment getFragment()
    {
        return fragment;
    }

    boolean isLicensed(LicenseService checker, boolean remote)
    {
        try
        {
            // connect() is always called first. When remote is false, the result is false without
            // a remote check. The result is true only when the connection, the remote flag and the
            // remote check all succeed. Any exception, including one from connect, gives false.
            return checker.connect( ) && remote && checker.checkLicenseRemotely( );
        }
        catch (Exception e)
        {
            Log.w( TAG, "licence check failed", e );
            return false;
        }
    }

    static void logEvent(String name)
    {
        Log.i( TAG, "event " + name );
    }

    /** Headless fragment that receives the store app's licence result. */
    public static class ResultFragment extends Fragment
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Forwards every activity result sent to this fragment to the current manager.
            INSTANCE.manager.handleActivityResult( requestCode, resultCode, data );
        }
    }
}

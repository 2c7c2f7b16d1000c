/*
 * Tracks three conditions, a logged-in user, the bound activity in the foreground and an available
 * network, and calls FriendCacheService.refresh when the last of them becomes true. bindActivity
 * must be called first: it keeps the activity through a weak reference, registers a connectivity
 * callback that sets networkAvailable, and registers lifecycle callbacks that change inForeground
 * only for that one activity. isReady reports all three conditions together. The two flags are
 * static, so every instance shares them, though getInstance always hands out the single holder
 * instance.
 */
package com.tapsdk.friends;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.service.FriendCacheService;

import java.lang.ref.WeakReference;

/**
 * 网络与生命周期监听器。
 */
public class NetworkMonitor {

    /**
     * Logged in means there is a current TDSUser whose session token is non-empty.
     */
    public boolean isLoggedIn() {
        return TDSUser.getCurrentUser() != null && !TextUtils.isEmpty(TDSUser.getCurrentUser().getSessionToken());
    }
    /**
     * networkAvailable starts false, so isReady stays false until the first onAvailable.
     * inForeground starts true.
     */
    private static boolean networkAvailable = false;
    private static boolean inForeground = true;

    private WeakReference<Activity> activityRef;

    /**
     * The enum holder builds the instance once, when getInstance first reads INSTANCE, because the
     * JVM initializes an enum only once.
     */
    private enum SingletonHolder {
        INSTANCE;

        private final NetworkMonitor instance;

        // 枚举常量在类加载时创建，单例随之创建
        SingletonHolder() {
            instance = new NetworkMonitor();
        }
    }

    public static NetworkMonitor getInstance() {
        return SingletonHolder.INSTANCE.instance;
    }

    /**
     * Does nothing while no activity is bound, so it has to run after activityRef is set, which is
     * the order bindActivity uses.
     */
    private void watchNetwork() {
        if (getActivity() != null) {
            Application application = getActivity().getApplication();

            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request
                    = new NetworkRequest.Builder()
                    .build();

            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // A regained network refreshes the cache at once, but only if the user is
                    // logged in and the app is in the foreground.
                    networkAvailable = true;

                    if (isLoggedIn() && networkAvailable && inForeground) {
                        FriendCacheService.getInstance().refresh();
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    networkAvailable = false;
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    networkAvailable = false;
                }
            };

            cm.registerNetworkCallback(request, networkCallback);
        }
    }

    public boolean isReady() {
        return isLoggedIn() && inForeground && networkAvailable;
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    protected void bindActivity(Activity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
            watchNetwork();
            Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Events from other activities are ignored. Returning to the bound activity
                    // refreshes the cache when the user is logged in and the network is up.
                    if (activityRef != null && activity == activityRef.get()) {
                        inForeground = true;
                        if (isLoggedIn() && networkAvailable) {
                            FriendCacheService.getInstance().refresh();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Only a stop marks the app as in the background. A pause alone leaves
                    // inForeground true.
                    if (activityRef != null && activity == activityRef.get()) {
                        inForeground = false;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

        }

    }


}

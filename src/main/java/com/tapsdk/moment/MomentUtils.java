/*
 * Static helpers for the moment screens: URL encoding, resource lookup by name, closing streams,
 * dp conversion and a connectivity check.
 */
package com.tapsdk.moment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MomentUtils {

    public static String encode(String value) {
        try {
            // UTF-8 must be supported on every Java platform, so the fallback to the raw value is
            // not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The string resource of that name, in the activity's current locale.
     */
    public static String localize(String name) {
        return getString(name);
    }

    /**
     * The string resource of that name, read through the activity set on MomentLauncher.
     */
    public static String getString(String name) {
        // An activity must be set on MomentLauncher first. A name with no string resource gives id
        // 0, on which getString throws Resources.NotFoundException.
        Context context = MomentLauncher.getActivity();
        return context.getString(getId(context, name, "string"));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // Looks the name up in the app's own package; getIdentifier returns 0 when nothing
        // matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dp(Context context, float value) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer. Example: 10dp
        // at density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1 when a network is connected, 0 otherwise.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network or an unconnected one all give 0.
        return info != null && info.isConnected() ? 1 : 0;
    }
}

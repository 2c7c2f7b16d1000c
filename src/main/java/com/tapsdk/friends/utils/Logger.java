/*
 * Sends debug and error messages to the Android log, all under one fixed tag.
 */
package com.tapsdk.friends.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "TapFriends";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

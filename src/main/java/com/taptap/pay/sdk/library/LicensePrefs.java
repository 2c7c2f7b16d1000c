/*
 * Keeps the licence-check bookkeeping in the "taptap_license" preferences file, private to the
 * app: a saved check time and a count of checks. Values start at 0 before anything is stored.
 */
package com.taptap.pay.sdk.library;

import android.content.Context;
import android.content.SharedPreferences;

final class LicensePrefs
{
    private static final String PREFS_NAME = "taptap_license";
    private static final String KEY_FIRST_CHECK_TIME = "first_check_time";
    private static final String KEY_CHECK_COUNT = "check_count";

    private LicensePrefs()
    {
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
    }

    static long getLastCheckTime(Context context)
    {
        // Reads the time stored by saveFirstCheckTime, in epoch milliseconds, or 0 if it was never
        // saved.
        return prefs( context ).getLong( KEY_FIRST_CHECK_TIME, 0 );
    }

    static void saveFirstCheckTime(Context context)
    {
        // Each call overwrites the stored time with the current time. apply() updates the
        // in-memory value at once and writes to disk in the background.
        prefs( context ).edit( ).putLong( KEY_FIRST_CHECK_TIME, System.currentTimeMillis( ) ).apply( );
    }

    static int getCheckCount(Context context)
    {
        return prefs( context ).getInt( KEY_CHECK_COUNT, 0 );
    }

    static void incrementCheckCount(Context context)
    {
        // This is a read-then-write: it reads the current count and stores count plus one, so 0
        // becomes 1. Because apply() updates memory at once, a read right after sees the new
        // value.
        prefs( context ).edit( ).putInt( KEY_CHECK_COUNT, getCheckCount( context ) + 1 ).apply( );
    }
}

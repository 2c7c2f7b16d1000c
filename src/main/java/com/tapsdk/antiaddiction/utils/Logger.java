/*
 * Writes error messages to Android's log under the AntiAddiction tag; a null message is logged as
 * "null".
 */
package com.tapsdk.antiaddiction.utils;

import android.util.Log;

public final class Logger {
  private static final String TAG = "AntiAddiction";

  private Logger() {
  }

  public static void e(String message) {
    Log.e(TAG, String.valueOf(message));
  }
}

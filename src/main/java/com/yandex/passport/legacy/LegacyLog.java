/*
 * Writes debug, warning and error messages to the Android log under the LegacyLog tag, the error
 * one with its throwable.
 */
package com.yandex.passport.legacy;

import android.util.Log;

public class LegacyLog {
    private static final String TAG = "LegacyLog";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}

/*
 * Sends the ad library's debug and error messages to Logcat under one tag.
 */
package com.galtatix.adlib.comm.util;

import android.util.Log;

/**
 * The ad library's log.
 */
public class AdLogger {
    private static final String TAG = "AdLib";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs at error level along with the throwable's stack trace.
     */
    public static void report(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}

/*
 * Passes info and debug messages to Logcat under the caller's tag.
 */
package com.galtatix.calendar.utils;

import android.util.Log;

/**
 * The app's log calls.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

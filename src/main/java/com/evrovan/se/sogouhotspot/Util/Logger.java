/*
 * Passes each message straight to android.util.Log at the matching level; d and debug are the same
 * debug-level call under two names.
 */
package com.evrovan.se.sogouhotspot.Util;

import android.util.Log;

/**
 * The app's log front over android.util.Log.
 */
public class Logger {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

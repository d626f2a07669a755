package com.evrovan.toptennews.common.log;

import android.util.Log;

/**
 * The app's log front: one place to route debug output through android.util.Log.
 */
public class Logger {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

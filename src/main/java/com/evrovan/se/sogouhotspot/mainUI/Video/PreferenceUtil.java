/*
 * Writes one string to a private preferences file in a single call.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;

/**
 * Writes one value into a SharedPreferences file of the app.
 */
public class PreferenceUtil {

    public static void putString(String file, Context context, String key, String value) {
        // apply returns at once and finishes the write to disk in the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

/*
 * Writes the given token and the current wall-clock millis to the push_token preferences file.
 * apply() saves in the background, and each call overwrites the previous pair.
 */
package com.evrovan.toptennews.pushtoken;

import android.content.Context;

import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Keeps the latest push device token with the time it arrived.
 */
public class PushTokenStore {
    public static void save(String token) {
        SeNewsApplication.getAppContext().getSharedPreferences("push_token", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putLong("time", System.currentTimeMillis())
                .apply();
    }
}

/*
 * Keeps one timestamp per channel in a private preferences file, keyed by the channel string,
 * behind a lazily created singleton.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.SeNewsApplication;

/**
 * Last refresh time of each channel, in seconds, kept across launches.
 */
public class RefreshTimeStore {
    private static final String PREFS = "refresh_time";
    private static RefreshTimeStore instance;

    private final SharedPreferences prefs;

    private RefreshTimeStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot create two stores.
     */
    public static synchronized RefreshTimeStore getInstance() {
        if (instance == null) {
            instance = new RefreshTimeStore(SeNewsApplication.getAppContext());
        }
        return instance;
    }

    /**
     * 0 when the channel was never refreshed.
     */
    public long getLastRefreshTime(String category) {
        return prefs.getLong(category, 0);
    }

    public void saveLastRefreshTime(String category, long timeSec) {
        // apply writes to disk in the background, but a later read in this process already sees
        // the new value.
        prefs.edit().putLong(category, timeSec).apply();
    }
}

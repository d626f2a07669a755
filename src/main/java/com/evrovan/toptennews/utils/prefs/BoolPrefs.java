/*
 * A lazily created singleton over the bool_prefs file. Each Key carries its own default, which get
 * returns until set writes a value.
 */
package com.evrovan.toptennews.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.SeNewsApplication;

/**
 * Boolean flags kept in SharedPreferences. A flag that was never set reads as its key's default.
 */
public class BoolPrefs {

    public enum Key {
        // True until the first start is over, so first-run startup actions apply on a fresh install.
        DuringFirstStart(true);

        /**
         * get returns this while the file has no entry under the key's name.
         */
        private final boolean defaultValue;

        Key(boolean defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private static final String PREFS_NAME = "bool_prefs";
    private static BoolPrefs instance;

    private final SharedPreferences preferences;

    private BoolPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized BoolPrefs getInstance() {
        if (instance == null) {
            // This is built on the first call, under the class lock, with the application context
            // of the sogouhotspot SeNewsApplication.
            instance = new BoolPrefs(SeNewsApplication.getAppContext());
        }
        return instance;
    }

    public boolean get(Key key) {
        return preferences.getBoolean(key.name(), key.defaultValue);
    }

    public void set(Key key, boolean value) {
        // apply() saves in the background, but SharedPreferences updates its memory at once, so a
        // get right after sees the new value.
        preferences.edit().putBoolean(key.name(), value).apply();
    }
}

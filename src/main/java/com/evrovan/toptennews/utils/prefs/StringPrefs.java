/*
 * A singleton that writes strings to the string_prefs file, each under its key's enum name.
 * Nothing here reads them back.
 */
package com.evrovan.toptennews.utils.prefs;

import android.content.Context;

import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * String settings, each stored under its key's name.
 */
public class StringPrefs {
    public enum Key {
        Conf_Push_UMeng_Id
    }

    private static final StringPrefs instance = new StringPrefs();

    public static StringPrefs getInstance() {
        return instance;
    }

    public void set(Key key, String value) {
        // The constant's name is the stored key, so renaming a Key constant orphans any value
        // saved under the old name.
        SeNewsApplication.getAppContext().getSharedPreferences("string_prefs", Context.MODE_PRIVATE).edit()
                .putString(key.name(), value)
                .apply();
    }
}

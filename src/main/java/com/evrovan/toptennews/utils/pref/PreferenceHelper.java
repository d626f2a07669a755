/*
 * A lazily created singleton that stores string settings in its own preference file under each
 * key's enum name. Boolean reads go to ConfigStore instead. The two kinds of setting never share
 * storage, even for the same key.
 */
package com.evrovan.toptennews.utils.pref;

import android.content.Context;

import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Settings under the toptennews names. Switches are ConfigStore's (the settings screen writes
 * them there); texts such as push ids are kept here.
 */
public class PreferenceHelper {
    /**
     * Constant names matter: getBoolean looks up the ConfigStore key with the identical name, and
     * putString and getString use the name as the stored key.
     */
    public enum PrefKey {
        Conf_Push_Huawei_Id,
        Conf_Push_Enable
    }

    private static final String PREFS_NAME = "preference_helper";
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        // This is built on the first call, under the class lock, so every caller gets the same
        // instance.
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public void putString(PrefKey key, String value) {
        SeNewsApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(key.name(), value)
                .apply();
    }

    public String getString(PrefKey key) {
        return SeNewsApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key.name(), null);
    }

    public boolean getBoolean(PrefKey key) {
        // valueOf throws IllegalArgumentException when ConfigStore.ConfigKey has no constant of
        // that exact name, so a key used here needs a namesake there.
        return ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.valueOf(key.name()));
    }
}

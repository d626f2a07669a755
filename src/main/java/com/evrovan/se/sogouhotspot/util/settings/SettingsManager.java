/*
 * One lazily built instance reads ints from the private settings preferences file, keyed by each
 * SettingKey's name.
 */
package com.evrovan.se.sogouhotspot.util.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;

/** User settings in SharedPreferences; an unset int is 0. */
public class SettingsManager {
    private static SettingsManager instance;
    private final SharedPreferences prefs;

    private SettingsManager(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            // Built from AppConfig's context on the first call, so AppConfig must have its context
            // by then.
            instance = new SettingsManager(AppConfig.getContext());
        }
        return instance;
    }

    public int getInt(SettingKey key) {
        // Returns 0 both for an unset key and for a stored 0.
        return prefs.getInt(key.name(), 0);
    }
}

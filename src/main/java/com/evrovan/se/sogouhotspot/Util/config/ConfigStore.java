/*
 * Reads and writes app settings in the private SharedPreferences file "config_store" through one
 * lazily created instance, keyed by ConfigKey. Each entry is stored under the constant's name. A
 * read falls back to the default value the constant carries, so the getter used must match that
 * default's type. Writes use apply(), so a later read in the same process sees the new value at
 * once while the disk write finishes in the background.
 */
package com.evrovan.se.sogouhotspot.Util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.SeNewsApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * App settings and small persistent state in one SharedPreferences file, one entry per ConfigKey.
 * A key that was never written reads as its default.
 */
public class ConfigStore {

    /**
     * The stored key is name(), so renaming or removing a constant orphans whatever was saved
     * under it.
     */
    public enum ConfigKey {
        // Version of the first-run guide already shown; 0 means never shown.
        Conf_Guiding_Version(0),
        Conf_News_LatestRefresh_Timestamp(0L),
        Conf_Video_Autoplay(true),
        // 0 all networks, 1 Wi-Fi only, 2 off
        Conf_Video_Play_Continuous(0),
        Conf_Gif_Auto_Animate(0),
        Conf_HasNewFav(false),
        Conf_HasNewPendingVideo(false),
        Conf_Top_Notify(true),
        Conf_Push_Enable(true),
        // Epoch seconds of the last pull of push messages from the app's server
        Conf_LastPullMsg(0),
        // Load images on Wi-Fi only
        Conf_Save_Trafic(false),
        // Ids of channels added since the category editor was last opened; the editor marks them new.
        Conf_Category_New(null),
        // Ordinal of the LoginPlatform of the last successful login; -1 none.
        Conf_Last_Login_Platform(-1);

        /**
         * Boxed default returned for an unset key: an Integer, Long or Boolean here, or null for a
         * string set.
         */
        private final Object defaultValue;

        ConfigKey(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private static final String PREFS_NAME = "config_store";
    private static ConfigStore instance;

    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call with SeNewsApplication's context; every later call returns that
     * same object.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(SeNewsApplication.getAppContext());
        }
        return instance;
    }

    public int getInt(ConfigKey key) {
        // Number covers both Integer and Long defaults; for example, Conf_Guiding_Version, never
        // written, reads 0.
        return preferences.getInt(key.name(), ((Number) key.defaultValue).intValue());
    }

    public void setInt(ConfigKey key, int value) {
        preferences.edit().putInt(key.name(), value).apply();
    }

    public void putLong(ConfigKey key, long value) {
        preferences.edit().putLong(key.name(), value).apply();
    }

    public boolean getBoolean(ConfigKey key) {
        return preferences.getBoolean(key.name(), (Boolean) key.defaultValue);
    }

    public void setBoolean(ConfigKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    /**
     * A copy, since the set SharedPreferences hands out must not be changed; null when unset.
     */
    public Set<String> getStringSet(ConfigKey key) {
        Set<String> stored = preferences.getStringSet(key.name(), null);
        return stored == null ? null : new HashSet<String>(stored);
    }

    /**
     * null removes the entry.
     */
    public void putStringSet(ConfigKey key, Set<String> value) {
        if (value == null) {
            preferences.edit().remove(key.name()).apply();
        } else {
            preferences.edit().putStringSet(key.name(), value).apply();
        }
    }
}

/*
 * Lazily made singleton over one SharedPreferences file, with each ConfigKey's name used as its
 * preference key. getLong treats a stored 0 as unset; for the two id keys it makes and saves a
 * random positive id on the first read. The two static behot-time fields are never saved, and
 * ListResponseListener moves them as feed pages arrive.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;

import java.util.Random;

/**
 * Settings of the mixed feed, kept in SharedPreferences. The install and device ids are made on
 * first use (there is no register step), so the feed requests always carry non-zero ids.
 * minBehotTime/maxBehotTime are the newest and oldest behot_time (seconds) of the items held,
 * kept in memory for this process only.
 */
public class ConfigManager {
    public enum ConfigKey {
        /**
         * Constant names are stored as key text, so renaming a constant loses the value saved
         * under it.
         */
        Conf_Toutiao_Install_ID, Conf_Toutiao_Device_ID, Conf_ListRequestPosted, Conf_Toutiao_DNS
    }

    /**
     * Zero means no item has been seen yet; ListResponseListener takes the first item's time in
     * that case.
     */
    public static int minBehotTime = 0;
    public static int maxBehotTime = 0;

    private static ConfigManager instance;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences("toutiao_config", Context.MODE_PRIVATE);
    }

    /**
     * Needs AppConfig to hold a Context before the first call; the instance keeps that Context's
     * preferences for the rest of the process.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager(AppConfig.getContext());
        }
        return instance;
    }

    /**
     * Synchronized, so two threads reading an unset id make and save one id between them, not two.
     */
    public synchronized long getLong(ConfigKey key) {
        long value = prefs.getLong(key.name(), 0);
        if (value == 0 && (key == ConfigKey.Conf_Toutiao_Install_ID || key == ConfigKey.Conf_Toutiao_Device_ID)) {
            // 1 .. 2^53: positive and non-zero, as the feed expects.
            value = 1 + (new Random().nextLong() >>> 11);
            // apply writes to disk later, but the in-memory preferences answer the new value at
            // once, so the next read returns the same id.
            prefs.edit().putLong(key.name(), value).apply();
        }
        return value;
    }

    public boolean getBoolean(ConfigKey key) {
        // An unset key answers false.
        return prefs.getBoolean(key.name(), false);
    }

    public void set(ConfigKey key, boolean value) {
        prefs.edit().putBoolean(key.name(), value).apply();
    }

    public String getString(ConfigKey key) {
        // An unset key answers null; HostProvider treats null the same as an empty map.
        return prefs.getString(key.name(), null);
    }

    public void putString(ConfigKey key, String value) {
        prefs.edit().putString(key.name(), value).apply();
    }
}

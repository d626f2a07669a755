/*
 * Stores long values in a private SharedPreferences file named after this class.
 */
package com.evrovan.se.sogouhotspot.Util.defake.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.Util.defake.service.SettingService;

public class SettingServiceImpl implements SettingService {

    private static final String PREFS_NAME = SettingServiceImpl.class.getName();

    private SharedPreferences preferences;

    public SettingServiceImpl(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously before returning; its boolean result is not checked.
        editor.commit();
    }
}

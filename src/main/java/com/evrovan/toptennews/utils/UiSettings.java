/*
 * A singleton that reads two ints from the ui_settings preferences file. It looks the file up
 * again on every call.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * The user's saved UI choices: StyleManager.Mode and StyleManager.Style ordinals, 0 (the first
 * constant) when nothing was saved.
 */
public class UiSettings {
    private static final UiSettings instance = new UiSettings();

    public static UiSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SeNewsApplication.getAppContext().getSharedPreferences("ui_settings", Context.MODE_PRIVATE);
    }

    public int getMode() {
        // An unsaved value reads as 0, which is the enum's first constant. Inserting a constant
        // ahead of it changes what both an unsaved value and every saved ordinal mean.
        return prefs().getInt("mode", 0);
    }

    public int getStyle() {
        return prefs().getInt("style", 0);
    }
}

/*
 * Holds no state: its one static method hands the view straight to ThemeManager.applyTheme.
 */
package com.evrovan.se.sogouhotspot.mainUI.settings;

import android.view.View;

import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

/**
 * The settings side's name for "show this view in the current day/night mode"; the work is
 * ThemeManager's.
 */
public class SettingsManager {
    public static void applyToView(View view) {
        ThemeManager.applyTheme(view);
    }
}

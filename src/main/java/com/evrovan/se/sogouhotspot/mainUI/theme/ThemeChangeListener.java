/*
 * Callback that ThemeManager runs after a mode change and also after a font size change.
 */
package com.evrovan.se.sogouhotspot.mainUI.theme;

/**
 * Told by ThemeManager after the day/night mode has changed.
 */
public interface ThemeChangeListener {
    void onThemeChanged();
}

/*
 * Only applyTheme must be implemented: onRefresh and applyFontSize do nothing by default, and
 * onThemeChanged comes from ThemeChangeListener.
 */
package com.evrovan.se.sogouhotspot.mainUI.theme;

/**
 * A page registered with ThemeManager: on a mode change it first re-colours its views
 * (applyTheme), then hears onThemeChanged for any further work.
 */
public interface PageLifecycle extends ThemeChangeListener {
    void applyTheme();

    /**
     * The page is asked to redraw its content (list pages); others have nothing to do.
     */
    default void onRefresh() {
    }

    /**
     * The font size changed; pages with text rows re-style them.
     */
    default void applyFontSize() {
    }
}

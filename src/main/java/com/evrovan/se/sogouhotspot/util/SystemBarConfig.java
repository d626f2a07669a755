/*
 * Each screen reports whether its status bar has a shadow, the bar and shadow colors as ints, and
 * whether it is in light mode.
 */
package com.evrovan.se.sogouhotspot.util;

/**
 * What a screen of the ActivityBase family wants of its status bar; read by StatusBarHelper.
 */
public interface SystemBarConfig {
    boolean hasStatusBarShadow();

    void applyStatusBarStyle();

    int getStatusBarColor();

    boolean isLightMode();

    int getStatusBarShadowColor();
}

/*
 * Lets a screen hand its main, status bar and navigation bar colours to their tinter.
 */
package com.evrovan.se.sogouhotspot.Util;

/**
 * Colours a BaseActivity screen offers for its system bars; read by StatusBarTinter.
 */
public interface ColorProvider {
    int getColor();

    int getStatusBarTint();

    int getNavigationBarTint();
}

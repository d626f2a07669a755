/*
 * Lists the three status bar styles StatusBarHelper reads. Only the last one always puts content
 * under the bar.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

/**
 * How a screen treats the status bar: normal leaves it as the window theme made it,
 * status_bar_color paints it with the screen's colour, status_bar_color_full_screen lets the
 * content draw beneath a transparent bar.
 */
public enum StatusBarColor {
    normal,
    status_bar_color,
    status_bar_color_full_screen
}

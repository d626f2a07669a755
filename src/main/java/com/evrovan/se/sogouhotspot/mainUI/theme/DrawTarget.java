/*
 * Each constant fixes its ThemeColor at declaration, which the package reads through the color
 * field.
 */
package com.evrovan.se.sogouhotspot.mainUI.theme;

/**
 * Parts painted in the colour of the current mode, by the theme colour each takes.
 */
public enum DrawTarget {
    DRAW_COMMENTBAR_BK(ThemeColor.COLOR_NEWSLIST_BACKGROUND),
    DRAW_COMMENTBAR_TEXT_BK(ThemeColor.COLOR_PAGE_BACKGROUND);

    final ThemeColor color;

    DrawTarget(ThemeColor color) {
        this.color = color;
    }
}

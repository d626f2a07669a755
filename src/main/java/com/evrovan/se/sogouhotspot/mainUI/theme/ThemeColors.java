/*
 * Static front over ThemeManager: the register, paint and theme calls pass straight through to it.
 * getColor turns a ThemeColor into a colour value by choosing its night or day resource from
 * ThemeManager's mode. getColor does not attach a Context itself; it relies on ThemeManager having
 * already met one through a registered or painted view or page.
 */
package com.evrovan.se.sogouhotspot.mainUI.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Resolves a ThemeColor to the colour of the current mode.
 */
public class ThemeColors {
    /**
     * The label strip of a news list's pull header, under the name its callers use.
     */
    public static final ThemeColor COLOR_NEWSLIST_LABLE_BG = ThemeColor.COLOR_NEWSLIST_LABLE_BG;

    /**
     * A view painted again whenever the mode changes.
     */
    public static void registerView(View view) {
        ThemeManager.register(view);
    }

    /**
     * Paints the view's background with the colour of the current mode.
     */
    public static void applyColor(View view, ThemeColor color) {
        ThemeManager.setBackgroundColor(view, color);
    }

    /**
     * Same pass as ThemeManager.applyTheme(View): page background first, then the text contrast
     * pass.
     */
    public static void applyTheme(View view) {
        ThemeManager.applyTheme(view);
    }

    /**
     * The colour of the current mode, or transparent before ThemeManager has met any Context.
     */
    public static int getColor(ThemeColor color) {
        Context context = ThemeManager.getContext();
        if (context == null)
            return Color.TRANSPARENT;
        // In night mode COLOR_PAGE_BACKGROUND resolves theme_page_background_night; in day mode it
        // resolves theme_page_background.
        int res = ThemeManager.getThemeMode() == ThemeManager.NightMode.NIGHT_MODE ? color.nightRes : color.lightRes;
        return context.getResources().getColor(res);
    }
}

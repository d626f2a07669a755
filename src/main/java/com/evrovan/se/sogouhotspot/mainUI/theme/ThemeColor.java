/*
 * Pairs each theme colour with one day and one night colour resource. ThemeColors.getColor picks
 * one of the two by ThemeManager's current mode and resolves it against the application Context,
 * so a constant holds no colour value itself.
 */
package com.evrovan.se.sogouhotspot.mainUI.theme;

import com.evrovan.se.sogouhotspot.R;

/**
 * Named theme colours, each with its day and night colour resource (res/values/base.xml).
 */
public enum ThemeColor {
    COLOR_PAGE_BACKGROUND(R.color.theme_page_background, R.color.theme_page_background_night),
    // Background of the older news list's header and footer (res/values/refresh.xml).
    COLOR_NEWSLIST_BACKGROUND(R.color.theme_newslist_background, R.color.theme_newslist_background_night),
    // Category tab bar (res/values/main.xml): tab text, current tab text, the "+" cross.
    COLOR_COMMON_TOP_BAR_TEXT(R.color.theme_top_bar_text, R.color.theme_top_bar_text_night),
    COLOR_CATEBAR_TEXT_SEL(R.color.theme_catebar_text_sel, R.color.theme_catebar_text_sel_night),
    COLOR_CATEBAR_MOREBTN(R.color.theme_catebar_morebtn, R.color.theme_catebar_morebtn_night),
    // The label strip of a news list's pull header (res/values/pages.xml).
    COLOR_NEWSLIST_LABLE_BG(R.color.theme_newslist_lable_bg, R.color.theme_newslist_lable_bg_night);

    /**
     * Package-private so ThemeColors can read them; both are resource ids, not colours, and are
     * turned into colours only when a colour is asked for.
     */
    final int lightRes;
    final int nightRes;

    ThemeColor(int lightRes, int nightRes) {
        this.lightRes = lightRes;
        this.nightRes = nightRes;
    }
}

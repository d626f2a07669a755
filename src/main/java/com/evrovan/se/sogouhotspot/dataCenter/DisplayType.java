/*
 * Enumerates the row layouts of news lists and gives each pair of layout and wrapper its own list
 * view type.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import com.evrovan.se.sogouhotspot.mainUI.AdWrapperType;

/**
 * How a news row is drawn. DISPLAY_TYPE_COUNT stays last: it is the number of real types and the
 * "none" value a detail page falls back to.
 */
public enum DisplayType {
    DISPLAY_TYPE_ONESMALLPIC,
    DISPLAY_TYPE_ONEBIGPIC,
    DISPLAY_TYPE_TREEPIC,
    DISPLAY_TYPE_VIDEO,
    DISPLAY_TYPE_VIDEO_IN_TOUTIAO,
    DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC,
    DISPLAY_TYPE_GIF,
    DISPLAY_TYPE_JOKE,
    DISPLAY_TYPE_DUANZI,
    DISPLAY_TYPE_RECOMMENDED_GIF,
    DISPLAY_TYPE_RECOMMENDED_JOKE,
    DISPLAY_TYPE_LABLE,
    DISPLAY_TYPE_COUNT;

    /**
     * A list view type per (display type, wrapper) pair, so rows of one pair recycle only into
     * each other. Always below getTypeCount().
     */
    public static int getViewType(DisplayType type, AdWrapperType wrapper) {
        // Example: with N wrapper values, DISPLAY_TYPE_VIDEO (ordinal 3) and wrapper ordinal 1
        // give 3N + 1. DISPLAY_TYPE_COUNT itself must not be passed, because it would give 12N or
        // more.
        return type.ordinal() * AdWrapperType.values().length + wrapper.ordinal();
    }

    public static int getTypeCount() {
        return DISPLAY_TYPE_COUNT.ordinal() * AdWrapperType.values().length;
    }
}

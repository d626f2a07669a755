/*
 * Maps each display type to one of three shared strategy objects: video types to the video row,
 * GIF and joke types to the joke row, and everything else to the plain news row. The single
 * manager is created on first use.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.mainUI.AdWrapperType;

/**
 * Picks the row strategy of a display type. The strategies keep no per-row state, so one of each
 * serves every list.
 */
public class StrategyManager {
    private static StrategyManager instance;

    private final AdStrategy newsStrategy = new NewsItemStrategy();
    private final AdStrategy videoStrategy = new VideoItemStrategy();
    private final AdStrategy jokeStrategy = new JokeItemStrategy();

    /**
     * Synchronized, so threads that call it at the same time still get one manager.
     */
    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    /**
     * The wrapper is applied by the strategy itself, so it does not change the choice.
     */
    public AdStrategy getStrategy(DisplayType type, AdWrapperType wrapper) {
        // An item with no display type is shown as a plain news row.
        if (type == null) {
            return newsStrategy;
        }
        switch (type) {
            case DISPLAY_TYPE_VIDEO:
            case DISPLAY_TYPE_VIDEO_IN_TOUTIAO:
            case DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC:
                return videoStrategy;
            case DISPLAY_TYPE_GIF:
            case DISPLAY_TYPE_RECOMMENDED_GIF:
            case DISPLAY_TYPE_JOKE:
            case DISPLAY_TYPE_RECOMMENDED_JOKE:
            case DISPLAY_TYPE_DUANZI:
                return jokeStrategy;
            // Every display type not listed above, including ones added later to DisplayType,
            // falls back to the plain news row.
            default:
                return newsStrategy;
        }
    }
}

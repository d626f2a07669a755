/*
 * A process-wide singleton that stamps the wall-clock time at each onResume call and logs it.
 */
package com.evrovan.toptennews.newslist;

import com.evrovan.toptennews.common.log.Logger;

/**
 * Keeps when the news lists were last resumed, so a later check can tell how stale they are.
 */
public class NewsListManager {
    private static final NewsListManager instance = new NewsListManager();

    /**
     * Holds milliseconds since the epoch, and stays 0 until the first onResume.
     */
    private long lastResumeTime;

    public static NewsListManager getInstance() {
        return instance;
    }

    public void onResume() {
        lastResumeTime = System.currentTimeMillis();
        Logger.d("NewsListManager", "resumed at " + lastResumeTime);
    }
}

/*
 * Turns related-news visibility changes and detail-page openings into analytics events, each
 * carrying one label string built from the item's fields. A single shared instance is handed out,
 * and it holds no state of its own.
 */
package com.evrovan.se.sogouhotspot.report;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports which related news a detail page showed, and that a detail page was opened, to the
 * analytics service.
 */
public class RelativeNewsReporter {
    private static RelativeNewsReporter instance;

    /**
     * Created lazily on the first call; synchronized so two threads can't build two instances.
     */
    public static synchronized RelativeNewsReporter getInstance() {
        if (instance == null) {
            instance = new RelativeNewsReporter();
        }
        return instance;
    }

    /**
     * A related item came into view on the page (shown true) or was hidden again.
     */
    public void reportShow(Activity activity, NewsItem item, boolean shown) {
        // The label joins a prefix with the gid: shown true with gid 42 gives show_42, and false
        // gives hide_42.
        MobclickAgent.onEvent(activity.getApplicationContext(), "relative_news_show",
                (shown ? "show_" : "hide_") + item.gid);
    }

    public void reportOpen(Activity activity, String url, String gid, String title, String label, boolean isTt) {
        // isTt picks the tt_ prefix, otherwise yk_; label hot, gid 7 and isTt true give tt_hot_7.
        MobclickAgent.onEvent(activity.getApplicationContext(), "detail_open",
                (isTt ? "tt_" : "yk_") + label + "_" + gid);
    }
}

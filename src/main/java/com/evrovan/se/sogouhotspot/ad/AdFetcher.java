/*
 * Declares the callback through which ad results come back as a list of news items.
 */
package com.evrovan.se.sogouhotspot.ad;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import java.util.List;

/**
 * Result type of ad requests.
 */
public class AdFetcher {
    public interface ResultCallback {
        /** Never null; empty when there is no ad. */
        void onAdsLoaded(List<NewsItem> news);
    }
}

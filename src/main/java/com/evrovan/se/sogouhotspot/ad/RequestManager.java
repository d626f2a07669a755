/*
 * Shared entry point for ad requests that answers every request at once, on the caller's thread.
 */
package com.evrovan.se.sogouhotspot.ad;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import java.util.ArrayList;

/**
 * Requests ads for a page. No ad service is reached, so every request answers with no ad.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public void requestAds(int count, PageType page, String category, AdFetcher.ResultCallback callback) {
        // The callback runs synchronously, before requestAds returns, so callers must be ready for
        // it at the moment they call.
        callback.onAdsLoaded(new ArrayList<NewsItem>());
    }
}

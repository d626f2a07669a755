/*
 * Replaces the loading side of the news data layer for page tests. The test puts items straight
 * into a channel's list with feed. A refresh only tells that channel's listeners how many items
 * the list holds, or reports an error when failRequests is set. A load more moves the queued older
 * items onto the end of the list and reports how many were added.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A data manager fed by the test: a refresh reports what the channel holds (or fails), a load
 * more adds the older items given.
 */
class FeedManager extends NewsDataManager {
    /**
     * Items the next loadMore appends. It is emptied after each call, so a second load more adds
     * zero items but still reports success.
     */
    final List<NewsItem> older = new ArrayList<>();
    int loadMoreCalls;
    boolean failRequests;

    void feed(String category, NewsItem... items) {
        listOf(category).addAll(Arrays.asList(items));
    }

    @Override
    public void requestNews(String category, int count, boolean pullRefresh) {
        for (DataListener l : listenersOf(category)) {
            if (failRequests) {
                l.onLoadError(-1);
            } else {
                // The count passed is the whole list as fed so far, not how many items this
                // refresh added.
                l.onNewsLoaded(getCount(category), true, System.currentTimeMillis() / 1000);
            }
        }
    }

    @Override
    public void loadMore(String category, int loadType) {
        loadMoreCalls++;
        int added = older.size();
        listOf(category).addAll(older);
        older.clear();
        for (DataListener l : listenersOf(category)) {
            l.onLoadSuccess(added);
        }
    }
}

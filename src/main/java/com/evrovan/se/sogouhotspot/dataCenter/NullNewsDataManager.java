/*
 * Acts as a data source that is always empty: requests and loads do nothing and listeners are
 * dropped. A list bound to it therefore shows no rows and is never notified.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

/**
 * The data source of a list whose context hosts no data: it holds nothing, loads nothing and keeps
 * no listeners.
 */
public class NullNewsDataManager extends NewsDataManager {
    @Override
    public void requestNews(String category, int count, boolean pullRefresh) {
    }

    @Override
    public void loadMore(String category, int loadType) {
    }

    @Override
    public void addListener(String category, DataListener listener) {
    }

    @Override
    public void removeListener(String category, DataListener listener) {
    }

    @Override
    public NewsItem getItem(String category, int pos) {
        return null;
    }

    @Override
    public int getCount(String category) {
        return 0;
    }
}

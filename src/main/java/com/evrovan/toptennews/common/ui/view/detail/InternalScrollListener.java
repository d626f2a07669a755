/*
 * Forwards the framework's two scroll callbacks to the list's own user listener. On every scroll
 * it also wakes the shared scrollbar through the list's scrollBarShowListener. Both fields are
 * read from DetailListView at each callback, so a listener that is set or cleared after
 * registration takes effect at once.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.widget.AbsListView;

/**
 * The one scroll listener DetailListView registers with the framework; it passes both callbacks
 * on to the listener the list's user set, if any.
 */
public class InternalScrollListener implements AbsListView.OnScrollListener {
    private final DetailListView listView;

    public InternalScrollListener(DetailListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This field is read on each call rather than cached. A null value means no user listener
        // was set, and the event goes nowhere.
        AbsListView.OnScrollListener userListener = listView.scrollListener;
        if (userListener != null) {
            userListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AbsListView.OnScrollListener userListener = listView.scrollListener;
        if (userListener != null) {
            userListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With one merged scrollbar, the list's scrolling shows the parent's.
        if (listView.scrollBarShowListener != null) {
            listView.scrollBarShowListener.onScrollBarShow();
        }
    }
}

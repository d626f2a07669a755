/*
 * Implemented by a page to load data when the list asks: once after a pull-to-refresh, once when
 * the end is reached.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * What the older NewsListView asks of its page: a refresh after a pull, more rows at the end.
 */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}

package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * The listener a NewsListView has until its page sets one: it asks for nothing.
 */
class RefreshListenerAdapter implements RefreshListener {
    private final NewsListView list;

    RefreshListenerAdapter(NewsListView list) {
        this.list = list;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}

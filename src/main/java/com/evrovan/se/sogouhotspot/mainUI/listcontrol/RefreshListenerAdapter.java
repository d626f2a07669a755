/*
 * Gives a list a non-null RefreshListener whose calls all do nothing, so it can call onRefresh and
 * onLoadMore without null checks.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * The listener a NewsListView has until its page sets one: it asks for nothing.
 */
class RefreshListenerAdapter implements RefreshListener {
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}

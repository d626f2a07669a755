/*
 * Acts as the HeaderCallback that ends a refresh of the list: it closes the header and redraws the
 * rows.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * Closes the header of the older NewsListView once the refresh message has been shown, and shows
 * the new rows.
 */
class RefreshDoneCallback implements HeaderCallback {
    private final NewsListView list;

    RefreshDoneCallback(NewsListView list) {
        this.list = list;
    }

    @Override
    public void onHeaderFinished() {
        // The refresh is over; while it is marked running, smoothHideHeader keeps the header open.
        list.refreshing = false;
        // Called only after the flag above is cleared, so the header can actually close.
        list.smoothHideHeader(false, 0);
        // The rows are refreshed after the hide starts, so new items appear as the header closes.
        list.notifyDataChanged();
    }
}

/*
 * Asks the list for the next rows when its footer is tapped, through triggerLoadMore.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.view.View;

/**
 * Loads more when the footer is tapped.
 */
class LoadMoreClickListener implements View.OnClickListener {
    private final NewsListView list;

    LoadMoreClickListener(NewsListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.triggerLoadMore();
    }
}

/*
 * Ties a tap on the footer's failure hint to the same triggerLoadMore call that a normal load
 * uses.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.view.View;

/**
 * Retries a failed load when the footer's failure hint is tapped.
 */
class FooterFailClickListener implements View.OnClickListener {
    private final NewsListView list;

    FooterFailClickListener(NewsListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Retrying is the same request as a first load.
        list.triggerLoadMore();
    }
}

/*
 * Acts as the rope animation's per-cycle callback during a refresh. Each cycle end it checks
 * whether the header holds a stateCallback. Without one it asks for another swing. With one it
 * plays the flyout, shows the tip text, tells the callback, and stops the rope.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.view.View;
import android.view.animation.Animation;

import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.RopeAnimCallback;

/**
 * Keeps the rope swinging while the refresh runs. Once the header has its message (setState to
 * NORMAL hands over the HeaderCallback), the owl flies out, the message shows and the header is
 * told it is done.
 */
class RefreshFlyoutCallback implements RopeAnimCallback {
    private final NewsListViewHeader2 header;
    private final Animation flyout;

    RefreshFlyoutCallback(NewsListViewHeader2 header, Animation flyout) {
        this.header = header;
        this.flyout = flyout;
    }

    @Override
    public boolean onRopeCycleEnd(int step) {
        // No callback yet means the refresh has no result, so the rope swings another cycle.
        if (header.stateCallback == null)
            return true;
        // The flyout starts and the tip shows before the callback runs, so the list's reaction
        // follows the visible change.
        header.swingView.startAnimation(flyout);
        header.tipText.setVisibility(View.VISIBLE);
        header.stateCallback.onHeaderFinished();
        // Ends the rope cycles once the header has been told.
        return false;
    }
}

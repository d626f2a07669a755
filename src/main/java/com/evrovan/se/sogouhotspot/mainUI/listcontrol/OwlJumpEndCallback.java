/*
 * Listens to the owl's jump animation and acts only on its end. At that moment it checks the
 * header's pendingRefresh flag and, if set, starts the refresh flyout; start and repeat events are
 * ignored.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.view.animation.Animation;

/**
 * After the owl's jump at a started refresh, plays the flyout if the refresh is still waiting for
 * it.
 */
class OwlJumpEndCallback implements Animation.AnimationListener {
    private final NewsListViewHeader2 header;

    OwlJumpEndCallback(NewsListViewHeader2 header) {
        this.header = header;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Read when the jump ends, not when it starts, so a refresh that began during the jump
        // still gets the flyout.
        if (header.pendingRefresh)
            header.playRefreshFlyout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

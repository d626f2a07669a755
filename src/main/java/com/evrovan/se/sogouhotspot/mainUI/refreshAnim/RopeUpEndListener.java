/*
 * Links the halves of a rope cycle; together with RopeDownEndListener it loops up, down, up until
 * the callback declines.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.view.animation.Animation;

/**
 * Starts the down half of the rope cycle when the up half ends.
 */
class RopeUpEndListener implements Animation.AnimationListener {
    private final RopeAnimView view;
    private final Animation next;

    RopeUpEndListener(RopeAnimView view, Animation next) {
        this.view = view;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // There is no check here, so a cycle can only stop after its down half.
        view.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Chained after the down half. The counter lives on the view so it spans every cycle, and a
 * callback that returns false leaves the rope at its full sag.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.view.animation.Animation;

/**
 * Ends a rope cycle: counts it, and starts the next one (the up half) while the callback wants
 * more.
 */
class RopeDownEndListener implements Animation.AnimationListener {
    private final RopeAnimView view;
    private final RopeAnimCallback callback;
    private final Animation next;

    RopeDownEndListener(RopeAnimView view, RopeAnimCallback callback, Animation next) {
        this.view = view;
        this.callback = callback;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The step is counted before the callback, so the first finished cycle reports 1.
        view.animStep++;
        if (callback.onRopeCycleEnd(view.animStep))
            view.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Paired with ShadowBounceAnimation, it tells the callback once, when the animation ends.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.view.animation.Animation;

/**
 * Tells the callback when the shadow's bounce animation ends.
 */
class ShadowBounceListener implements Animation.AnimationListener {
    private final ShadowView view;
    private final ShadowCallback callback;

    ShadowBounceListener(ShadowView view, ShadowCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The frames redrew only part of the view, so the whole view is invalidated before the
        // callback runs.
        view.invalidate();
        callback.onShadowAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

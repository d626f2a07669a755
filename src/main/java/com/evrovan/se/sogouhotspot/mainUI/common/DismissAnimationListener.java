/*
 * Bridges an animation's end to the popup's immediate close, holding the popup it was made for.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.view.animation.Animation;

/**
 * Closes an AnimatePopupWindow once its longest dismiss animation has ended.
 */
class DismissAnimationListener implements Animation.AnimationListener {
    private final AnimatePopupWindow window;

    DismissAnimationListener(AnimatePopupWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end counts; start and repeat are ignored, so a repeating animation closes the
        // window once it finally ends.
        AnimatePopupWindow.dismissImmediately(window);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

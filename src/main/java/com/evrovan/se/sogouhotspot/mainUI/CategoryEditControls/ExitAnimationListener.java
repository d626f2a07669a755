/*
 * Closes the editor once its own exit animation has finished.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.view.animation.Animation;

/**
 * Closes the editor when its exit animation ends; the animation stands in for the window's own.
 */
class ExitAnimationListener implements Animation.AnimationListener {
    private final CategoryEditActivity2 activity;

    ExitAnimationListener(CategoryEditActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
        // The transition of 0, 0 stops the system from playing a second window animation after the
        // editor's own.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

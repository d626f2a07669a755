/*
 * Scales a linear animation's progress by the pull ratio, capped at 1.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.view.animation.Interpolator;

/**
 * Makes the owl's jump as high as the header is pulled: a half pull gives half the jump.
 */
class OwlJumpInterpolator implements Interpolator {
    private final float ratio;

    OwlJumpInterpolator(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public float getInterpolation(float input) {
        // Ratio 0.5 turns an input of 1 into 0.5, so the jump stops halfway; ratio 1.5 is capped
        // to 1 and gives the full jump.
        return input * Math.min(ratio, 1f);
    }
}

/*
 * Maps animation time to progress with an ease-out cubic curve.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.view.animation.Interpolator;

/**
 * Fast start, soft landing: the curve of the snap to the nearest edge.
 */
public class SettleInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float u = 1f - t;
        // The result is 1 − (1 − t)³. For t = 0.5 it gives 0.875, so most of the distance is
        // covered in the first half of the time.
        return 1f - u * u * u;
    }
}

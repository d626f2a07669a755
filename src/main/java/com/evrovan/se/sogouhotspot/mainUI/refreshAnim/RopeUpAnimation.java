/*
 * Sets the view's shared rope fields from t on each frame, with the sag shrinking linearly back to
 * zero.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.shape.RopeArc;

/**
 * Half of a rope cycle: the rope swings back up to straight, sagging at most to the rope rect's bottom.
 */
class RopeUpAnimation extends Animation {
    private final RopeAnimView view;

    RopeUpAnimation(RopeAnimView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        Rect r = view.getRopeRect();
        // Mirrors the down half: depth runs from bottom minus centerY at t 0 to 0 at t 1, e.g. 20
        // to 0 for a rect 40 tall, so the halves join without a jump.
        float depth = (r.bottom - r.centerY()) * (1 - t);
        view.straightRope = depth <= 0;
        view.ropeArc = depth > 0 ? RopeArc.create(depth, r.left, r.width(), r.centerY()) : null;
        view.invalidate();
    }
}

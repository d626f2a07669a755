/*
 * Moves the ShadowView's shared rightArc on each frame and redraws only the band from left to the
 * rect's right edge.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Bounces the shadow's circle: it drops by room below the fill's bottom fillBottom and comes back.
 */
class ShadowBounceAnimation extends Animation {
    private final ShadowView view;
    private final float room;
    private final float left;
    private final Rect rect;
    private final float fillBottom;
    private final float startCenterY;

    ShadowBounceAnimation(ShadowView view, float room, float left, Rect rect, float fillBottom, ShadowCallback callback) {
        this.view = view;
        this.room = room;
        this.left = left;
        this.rect = rect;
        this.fillBottom = fillBottom;
        // The centre is read once here, so the bounce is measured from where the circle sat when
        // the animation was built.
        startCenterY = view.rightArc.centerY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // Down and back up in one run; the circle never rises above where it started, nor leaves
        // the view.
        float drop = Math.min(room, rect.bottom - fillBottom) * (float) Math.sin(Math.PI * t);
        view.rightArc.centerY = startCenterY + drop;
        view.invalidate((int) left, rect.top, rect.right, rect.bottom);
    }
}

package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Bounces the shadow's circle: it drops by sy below the fill's bottom dy and comes back.
 */
class ShadowBounceAnimation extends Animation {
    private final ShadowView view;
    private final float sy;
    private final float cx;
    private final Rect rect;
    private final float dy;
    private final float startCenterY;

    ShadowBounceAnimation(ShadowView view, float sy, float cx, Rect rect, float dy, ShadowCallback callback) {
        this.view = view;
        this.sy = sy;
        this.cx = cx;
        this.rect = rect;
        this.dy = dy;
        startCenterY = view.rightArc.centerY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // Down and back up in one run; the circle never rises above where it started, nor leaves
        // the view.
        float drop = Math.min(sy, rect.bottom - dy) * (float) Math.sin(Math.PI * t);
        view.rightArc.centerY = startCenterY + drop;
        view.invalidate((int) cx, rect.top, rect.right, rect.bottom);
    }
}

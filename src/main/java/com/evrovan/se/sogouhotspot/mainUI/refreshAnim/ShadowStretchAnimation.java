/*
 * Each frame rebuilds both of the view's shared arcs on its baseY, at the drawing rect's width
 * times t.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Stretches the shadow from nothing to the view's width: a flat arc cut by a deepening one.
 */
class ShadowStretchAnimation extends Animation {
    private final ShadowView view;

    ShadowStretchAnimation(ShadowView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        Rect r = new Rect();
        view.getDrawingRect(r);
        float width = r.width() * t;
        // At t 0 the width is 0 and the arcs keep their old values; a 300px view gives arcs 150px
        // wide at t 0.5.
        if (width > 0) {
            view.leftArc = view.buildArc(width, view.baseY);
            view.rightArc = view.buildCenteredArc(width, view.baseY);
        }
        view.invalidate();
    }
}

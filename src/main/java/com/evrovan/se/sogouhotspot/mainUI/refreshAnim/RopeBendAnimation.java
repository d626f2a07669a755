/*
 * Writes each frame's rope shape into the shared RopeAnimView fields ropeArc and straightRope,
 * starting from whatever arc the view holds when the animation is initialized and shrinking its
 * sag linearly to zero.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.shape.RopeArc;

/**
 * Pulls the sagging rope straight: the sag shrinks to nothing while its chord moves to the rope
 * rect's middle, where the straight rope is drawn.
 */
class RopeBendAnimation extends Animation {
    private final RopeAnimView view;
    private float startDepth;
    private float startChordY;

    RopeBendAnimation(RopeAnimView view) {
        this.view = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        RopeArc arc = view.ropeArc;
        Rect r = view.getRopeRect();
        if (arc != null) {
            // Recovers the chord from the arc: radius times the sine of the start angle is the
            // chord's drop below the centre, and the circle's bottom minus the chord is the sag;
            // with no arc the rope is already straight.
            startChordY = arc.centerY + arc.radius * (float) Math.sin(Math.toRadians(arc.startAngle));
            startDepth = arc.centerY + arc.radius - startChordY;
        } else {
            startChordY = r.centerY();
            startDepth = 0;
        }
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        Rect r = view.getRopeRect();
        float depth = startDepth * (1 - t);
        // A depth of 0 is kept out of RopeArc.create, whose radius divides by depth.
        if (depth > 0) {
            float chordY = startChordY + (r.centerY() - startChordY) * t;
            view.ropeArc = RopeArc.create(depth, r.left, r.width(), chordY);
            view.straightRope = false;
        } else {
            view.ropeArc = null;
            view.straightRope = true;
        }
        view.invalidate();
    }
}

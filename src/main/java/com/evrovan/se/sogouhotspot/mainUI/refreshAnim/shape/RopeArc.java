/*
 * Plain holder of drawArc values: create computes them from a sag depth and a chord, and circleYAt
 * gives points on a circle's lower half.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim.shape;

/**
 * A circular arc hanging under a horizontal chord, in drawArc terms: the circle's centre and
 * radius, and the start and sweep angles in degrees (clockwise, 0 pointing right).
 */
public class RopeArc {
    public float centerX;
    public float centerY;
    public float radius;
    public float startAngle;
    public float sweepAngle;

    /**
     * The arc through (chordLeft, chordY) and (chordLeft + chordWidth, chordY) whose lowest point
     * lies depth below the chord. A depth over half the width gives more than a half circle.
     */
    public static RopeArc create(float depth, float chordLeft, float chordWidth, float chordY) {
        RopeArc arc = new RopeArc();
        float half = chordWidth / 2;
        // Follows from r² = half² + (r - depth)². Example: width 100 and depth 10 give radius 130,
        // centre 120 above the chord, start 67.4° and sweep 45.2°; depth must not be 0.
        arc.radius = (half * half + depth * depth) / (2 * depth);
        arc.centerX = chordLeft + half;
        arc.centerY = chordY + depth - arc.radius;
        // The chord's right end, seen from the centre; the arc runs clockwise through the bottom
        // to the mirrored left end.
        arc.startAngle = (float) Math.toDegrees(Math.atan2(chordY - arc.centerY, half));
        arc.sweepAngle = 180 - 2 * arc.startAngle;
        return arc;
    }

    /** The y of the circle's lower half at x. */
    public static float circleYAt(float cx, float cy, float r, float x) {
        float dx = x - cx;
        // Outside the circle's x range the root's argument is negative and the result is NaN.
        return cy + (float) Math.sqrt(r * r - dx * dx);
    }
}

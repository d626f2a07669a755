/*
 * Holds a bounded, time-stamped history of raw touch coordinates in a static deque that all
 * callers share. Every write goes through the class lock.
 */
package com.evrovan.toptennews.touch;

import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Keeps the most recent raw touch points, with the uptime they arrived at, so that the touches
 * behind a button press can be told from synthetic clicks.
 */
public class TouchRecorder {

    private static final int MAX_POINTS = 32;

    // Each entry is {rawX, rawY, uptimeMillis}; the oldest is dropped once MAX_POINTS are held.
    private static final ArrayDeque<long[]> points = new ArrayDeque<>();

    public static synchronized void recordTouch(int rawX, int rawY) {
        // At 32 entries the oldest is dropped before the new one is added. After the 33rd touch,
        // the deque holds the 2nd through the 33rd.
        if (points.size() == MAX_POINTS) {
            points.removeFirst();
        }
        // Coordinates are widened to long so that all three values fit in one array.
        points.addLast(new long[]{rawX, rawY, SystemClock.uptimeMillis()});
    }
}

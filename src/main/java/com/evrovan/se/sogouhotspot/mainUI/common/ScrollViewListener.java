/*
 * Implementers get the new and previous x and y offsets on each move, with start and stop calls
 * bracketing one scroll.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

/**
 * Scroll notifications of MyHScrollView: every position change, and the start and end of a scroll
 * (by touch, fling or code).
 */
public interface ScrollViewListener {
    void onScrollChanged(int x, int y, int oldX, int oldY);

    void onScrollStart();

    void onScrollStop();
}

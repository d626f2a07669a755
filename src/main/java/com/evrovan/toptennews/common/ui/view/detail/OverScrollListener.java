/*
 * Defines the callback contract between a scrolling child and DetailScrollView. The child makes
 * one call per over-scroll and one per fling that reaches the child's end.
 */
package com.evrovan.toptennews.common.ui.view.detail;

/**
 * Hears a child of DetailScrollView run past its own scroll range, so the parent can move on.
 */
public interface OverScrollListener<T> {
    void onOverScrolled(T view, int scrollY, boolean clampedY, int deltaY, int scrollRangeY);

    /** The child reached its end while flinging with this velocity. */
    void fling(int velocity);
}

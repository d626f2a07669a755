/*
 * The single callback such a list fires from each computeScroll pass.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * Told on every scroll frame of the older NewsListView (its computeScroll).
 */
public interface ComputeScrollListener {
    void onComputeScroll();
}

/*
 * Passes every over-scroll and top-of-list fling of the DetailListView, unchanged, to the
 * DetailScrollView it was built with. It keeps no state of its own.
 */
package com.evrovan.toptennews.common.ui.view.detail;

/**
 * Hands the list's over-scrolls and top-of-list flings to its DetailScrollView.
 */
public class ListViewOverScrollListener implements OverScrollListener<DetailListView> {
    private final DetailScrollView parent;

    public ListViewOverScrollListener(DetailScrollView parent) {
        this.parent = parent;
    }

    @Override
    public void onOverScrolled(DetailListView view, int scrollY, boolean clampedY, int deltaY, int scrollRangeY) {
        parent.onNestedOverScroll(view, scrollY, clampedY, deltaY, scrollRangeY);
    }

    @Override
    public void fling(int velocity) {
        parent.flingScroll(velocity);
    }
}

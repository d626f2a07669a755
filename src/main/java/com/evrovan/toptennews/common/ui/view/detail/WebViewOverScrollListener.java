/*
 * Passes every over-scroll and end-of-content fling of the DetailWebView, unchanged, to the
 * DetailScrollView it was built with. It keeps no state of its own.
 */
package com.evrovan.toptennews.common.ui.view.detail;

/**
 * Hands the web view's over-scrolls and end-of-content flings to its DetailScrollView.
 */
public class WebViewOverScrollListener implements OverScrollListener<DetailWebView> {
    private final DetailScrollView parent;

    public WebViewOverScrollListener(DetailScrollView parent) {
        this.parent = parent;
    }

    @Override
    public void onOverScrolled(DetailWebView view, int scrollY, boolean clampedY, int deltaY, int scrollRangeY) {
        parent.onNestedOverScroll(view, scrollY, clampedY, deltaY, scrollRangeY);
    }

    @Override
    public void fling(int velocity) {
        parent.flingScroll(velocity);
    }
}

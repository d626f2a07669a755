/*
 * Wakes the parent DetailScrollView's scrollbar on behalf of a child and returns whatever
 * awakenScrollBarsSafe reports for that parent.
 */
package com.evrovan.toptennews.common.ui.view.detail;

/**
 * While DetailScrollView draws one scrollbar for both children, a child that scrolls wakes the
 * parent's scrollbar instead of its own.
 */
public class ScrollBarShowListener {
    private final DetailScrollView parent;

    public ScrollBarShowListener(DetailScrollView parent) {
        this.parent = parent;
    }

    public boolean onScrollBarShow() {
        return DetailScrollView.awakenScrollBarsSafe(parent);
    }
}

/*
 * Reports the web view's scrolling to its parent through three listeners. overScrollBy saves the
 * delta and range of the current step so onOverScrolled can pass them along. flingScroll hands a
 * downward fling at the page bottom to the parent instead of running it. Every scroll change is
 * appended to scrollRecords and wakes the scrollbar. While detection is on, size changes and every
 * computeScroll compare the content height with the last one seen and report any change.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.toptennews.common.ui.view.SafeWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The article web view inside DetailScrollView. Like DetailListView it tells the parent when it
 * runs past its content (over-scroll, fling at the end), reports content height changes while
 * asked to, and wakes the parent's merged scrollbar.
 */
public class DetailWebView extends SafeWebView {

    public interface ContentSizeChangeListener {
        void onContentSizeChanged(int oldSize, int newSize);
    }

    /** Scroll offsets seen since the parent last synced the page's scroll. */
    final List<Integer> scrollRecords = new ArrayList<Integer>();

    private OverScrollListener<DetailWebView> overScrolledListener;
    private ScrollBarShowListener scrollBarShowListener;
    private ContentSizeChangeListener contentSizeChangeListener;
    /**
     * Off by default; while it is off, checkContentSize does nothing and lastContentHeight keeps
     * its last value.
     */
    private boolean detectContentSize;
    private int lastContentHeight;
    private int lastDeltaY;
    private int lastScrollRangeY;

    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnOverScrolledListener(OverScrollListener<DetailWebView> listener) {
        overScrolledListener = listener;
    }

    public void setOnScrollBarShowListener(ScrollBarShowListener listener) {
        scrollBarShowListener = listener;
    }

    public void setContentSizeChangeListener(ContentSizeChangeListener listener) {
        contentSizeChangeListener = listener;
    }

    public void setDetectContentSize(boolean detect) {
        detectContentSize = detect;
        // Takes the current height as the baseline, so enabling reports only later changes, not
        // the height the page already has.
        lastContentHeight = getScaledContentHeight();
    }

    /** The page's scrollable height in pixels, as the scrollbar measures it. */
    public int getComputedVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    /**
     * These three overrides are widened to public only to expose super's values to the parent;
     * they add nothing else.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Kept for onOverScrolled, whose own parameters lack this step's delta and scroll range.
        lastDeltaY = deltaY;
        lastScrollRangeY = scrollRangeY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            overScrolledListener.onOverScrolled(this, scrollY, clampedY, lastDeltaY, lastScrollRangeY);
        }
    }

    /**
     * A fling that would carry past the bottom of the page goes on in the parent.
     */
    @Override
    public void flingScroll(int vx, int vy) {
        // Example: scrollY 1400 and height 600 against a range of 2000 gives 2000 >= 2000. A
        // downward vy then goes to the parent's fling, and this view does not fling.
        if (vy > 0 && overScrolledListener != null
                && getScrollY() + getHeight() >= getComputedVerticalScrollRange()) {
            overScrolledListener.fling(vy);
            return;
        }
        super.flingScroll(vx, vy);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Appended on every scroll step; nothing in this class removes entries.
        scrollRecords.add(t);
        if (scrollBarShowListener != null) {
            scrollBarShowListener.onScrollBarShow();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        checkContentSize();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs during each draw, so a content height change while the page renders
        // is seen on the next frame.
        checkContentSize();
    }

    private void checkContentSize() {
        if (!detectContentSize || contentSizeChangeListener == null) {
            return;
        }
        int height = getScaledContentHeight();
        // Example: a baseline of 3000 and a new height of 3400 report (3000, 3400) once, and 3400
        // becomes the new baseline.
        if (height != lastContentHeight) {
            int old = lastContentHeight;
            lastContentHeight = height;
            contentSizeChangeListener.onContentSizeChanged(old, height);
        }
    }
}

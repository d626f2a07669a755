/*
 * Extends ScrollView with page-level controls for a detail screen: saving and restoring the
 * vertical offset, pausing dragging, sizing the first view while it loads, and pulling the offset
 * back after content shrinks. Every touch passes dispatchTouchEvent, which watches for a rightward
 * swipe, then the intercept and touch handlers, which refuse scrolling while dragEnabled is false.
 * Offset changes and touch start and end go to one OnScrollVerticalListener; onDestroy drops it
 * and the view references.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evrovan.se.sogouhotspot.R;

/**
 * The vertical scroller of a detail page holding the article and its comments below.
 * Its one child stacks the header, the first scroll view (the article's web view, as tall as its
 * content), the tail (labels, related news, ad) and the second scroll view (the comment list).
 */
public class DoubleScrollViewVertical extends ScrollView {

    /** Where the page was scrolled to, kept per article while the process lives. */
    public static class ScrollState {
        /**
         * Only the vertical offset is saved; horizontal position and content size are not.
         */
        final int scrollY;

        ScrollState(int scrollY) {
            this.scrollY = scrollY;
        }
    }

    /** Scroll_Inner: the page content moved; Scroll_Outer: the view itself was moved. */
    public enum ScrollType {
        Scroll_Inner, Scroll_Outer
    }

    public static abstract class OnScrollVerticalListener {
        public void onScroll(ScrollType type, int x, int y, int oldY) {
        }

        public void onScrollStart() {
        }

        public void onScrollEnd() {
        }
    }

    /** Told of a swipe to the right across the page, mostly sideways and a third of its width long. */
    public interface OnScrollHorizonListener {
        void onScrollHorizon();
    }

    private OnScrollVerticalListener listener;
    private OnScrollHorizonListener horizonListener;
    private float downX;
    private float downY;
    private View firstScrollView;
    private View secondScrollView;
    private boolean dragEnabled = true;
    private boolean savedDragEnabled = true;

    public DoubleScrollViewVertical(Context context) {
        super(context);
    }

    public DoubleScrollViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollState getCurState() {
        return new ScrollState(getScrollY());
    }

    public void restoreScrollState(ScrollState state) {
        // A null state, such as one never saved, leaves the position unchanged.
        if (state != null) {
            scrollTo(0, state.scrollY);
        }
    }

    /** 1 while the page is at its top, 0 otherwise. */
    public int getDragState() {
        return getScrollY() == 0 ? 1 : 0;
    }

    /**
     * Measures again after the content changed size, then keeps the view within its new range.
     */
    public void settle() {
        requestLayout();
        // Posted so the check runs after the requested layout pass, when the child's height is the
        // new one. Example: child 3000 px and view 1800 px give max 1200, so an offset of 1500 is
        // pulled back to 1200; with no child, max is 0.
        post(new Runnable() {
            @Override
            public void run() {
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                int max = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
                if (getScrollY() > max) {
                    scrollTo(0, max);
                }
            }
        });
    }

    /** Back to the top with dragging paused; restoreDragState ends the pause. */
    public void resetDragState() {
        // Calls do not nest: a second reset before restoreDragState saves the already-paused
        // false, and restore then keeps dragging off.
        savedDragEnabled = dragEnabled;
        dragEnabled = false;
        scrollTo(0, 0);
    }

    public void restoreDragState() {
        dragEnabled = savedDragEnabled;
    }

    public void setHeaderViewVisible(int visibility) {
        View header = findViewById(R.id.header_area);
        if (header != null) {
            header.setVisibility(visibility);
        }
    }

    /** Which parts may scroll: the page, the first view, the second view. */
    public void setScrollFlags(boolean outer, boolean first, boolean second) {
        setVerticalScrollBarEnabled(outer);
    }

    /**
     * While loading, the first view fills the screen (so a loading page is not a thin strip);
     * afterwards it is as tall as its content.
     */
    public void setFirstFullParent(boolean full) {
        if (firstScrollView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = firstScrollView.getLayoutParams();
        // The view must already sit in a layout, since its params are changed in place; full
        // height is the display height in pixels, not this view's height.
        lp.height = full ? getResources().getDisplayMetrics().heightPixels : ViewGroup.LayoutParams.WRAP_CONTENT;
        firstScrollView.setLayoutParams(lp);
    }

    /** Shows or hides the scrolled content (the page stays blank while it loads). */
    public void setScrollViewVisible(int visibility) {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(visibility);
        }
    }

    public void setFirstScrollView(View view) {
        firstScrollView = view;
    }

    public void setSecondScrollView(View view) {
        secondScrollView = view;
    }

    public void setOnScrollVerticalListener(OnScrollVerticalListener listener) {
        this.listener = listener;
    }

    public void setOnScrollHorizonListener(OnScrollHorizonListener listener) {
        horizonListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Sees every touch of the page, its children's too, for the sideways swipe. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Read before any child can take the event, so swipes that start over the web view still
        // count.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && horizonListener != null) {
            float dx = ev.getX() - downX;
            // getWidth() / 3 is integer division. Example: width 1080 needs dx over 360; dx 400
            // with dy 150 passes (400 > 300), with dy 210 it fails. Only rightward moves count,
            // and only on ACTION_UP, so a cancelled gesture never fires.
            if (dx > getWidth() / 3 && dx > 2 * Math.abs(ev.getY() - downY)) {
                horizonListener.onScrollHorizon();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging is off this never steals a gesture, so children keep all touches.
        return dragEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            // Returning false on ACTION_DOWN means this view gets no more events of that gesture,
            // so nothing scrolls and no start or end callback fires.
            return false;
        }
        if (listener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Start and end follow the finger, not the motion: a fling keeps moving after
                // onScrollEnd.
                listener.onScrollStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onScrollEnd();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Every offset change, from touch, fling or code, is reported as Scroll_Inner; x is
            // the horizontal offset, y and oldY the new and old vertical ones.
            listener.onScroll(ScrollType.Scroll_Inner, l, t, oldt);
        }
    }

    public void onDestroy() {
        listener = null;
        firstScrollView = null;
        secondScrollView = null;
    }
}

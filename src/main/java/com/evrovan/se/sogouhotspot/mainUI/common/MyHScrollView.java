/*
 * Tracks a scroll session with two flags and a polling task: any touch-down, scroll change or
 * scrollTo starts it and reports onScrollStart once, and stopChecker then polls every 80 ms until
 * the finger is up and the offset stays put.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling to a ScrollViewListener. A scroll counts as
 * stopped once the finger is up and the position has not moved for one check interval, so
 * flings, smooth scrolls and scrollTo calls from code all end with onScrollStop.
 */
public class MyHScrollView extends HorizontalScrollView {
    private static final int STOP_CHECK_DELAY = 80;

    private ScrollViewListener scrollViewListener;
    private boolean scrolling = false;
    private boolean touching = false;
    private int lastCheckedX;

    /**
     * Each scroll change reposts this check with the current x, so it finds the offset unchanged
     * only 80 ms after the last move; while a finger is down it keeps reposting.
     */
    private final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            if (!touching && getScrollX() == lastCheckedX) {
                scrolling = false;
                if (scrollViewListener != null)
                    scrollViewListener.onScrollStop();
            } else {
                scheduleStopCheck();
            }
        }
    };

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    private void markScrolling() {
        if (!scrolling) {
            scrolling = true;
            if (scrollViewListener != null)
                scrollViewListener.onScrollStart();
        }
        // Reposting on every call pushes the stop check back, so the stop comes only after motion
        // ends.
        scheduleStopCheck();
    }

    private void scheduleStopCheck() {
        lastCheckedX = getScrollX();
        // Removing first keeps at most one check queued.
        removeCallbacks(stopChecker);
        postDelayed(stopChecker, STOP_CHECK_DELAY);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Code that scrolls to where the view already is still ends its scroll with a stop.
        markScrolling();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        markScrolling();
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A plain tap also starts a session, so it too produces a start and, after
                // lifting, a stop.
                markScrolling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                scheduleStopCheck();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending check, so a scroll still running when the view leaves the window
        // reports no stop.
        removeCallbacks(stopChecker);
        super.onDetachedFromWindow();
    }
}

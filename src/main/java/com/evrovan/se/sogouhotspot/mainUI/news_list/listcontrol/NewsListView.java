/*
 * Extends ListView so its own scroll events can be reshaped. It registers itself as the platform
 * scroll listener. Each state change, scroll, touch move and draw frame is first forwarded to any
 * listener given to setOnScrollListener, then turned into ScrollListener calls for the page. The
 * view also reports fling ends, idle, and the end or cancel of a smooth scroll to every
 * ScrollCallback. The state of the previous change and a flag set by smoothScrollToPositionFromTop
 * tell which end a scroll had.
 */
package com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list of a page. It stays its own scroll listener: it turns scroll states, touch moves
 * and draw frames into ScrollListener calls for the page, tells ScrollCallbacks how a scroll ends,
 * and forwards the plain events to the listener given to setOnScrollListener (NewsLoadLayout).
 */
public class NewsListView extends ListView implements AbsListView.OnScrollListener {

    /** Told how scrolls end; ensureVisible waits for onScrollComplete of its smooth scroll. */
    public interface ScrollCallback {
        void onFlingStart();

        void onFlingEnd();

        void onScrollIdle();

        void onScrollComplete();

        void onScrollCancel();
    }

    /** What a page hears of the list's scrolling; it overrides the calls it needs. */
    public static abstract class ScrollListener {
        public void onScrollStart() {
        }

        public void onScroll() {
        }

        public void onPullDown() {
        }

        public void onPullUp() {
        }

        public void onScrollStop() {
        }

        public void onFling() {
        }

        public void onComputeScroll() {
        }

        public void onScrolling() {
        }

        public void onScrollIdle() {
        }
    }

    /**
     * Receives the raw platform events, forwarded first in each callback.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private ScrollListener scrollListener;
    /**
     * Added and removed from outside; each dispatch works on a copy so a callback may remove
     * itself.
     */
    private final List<ScrollCallback> scrollCallbacks = new ArrayList<ScrollCallback>();
    // Off while the pager swipes between pages.
    private boolean scrollListenerEnabled = true;
    /**
     * The state before the current change, used to see that a fling has just ended.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Set only by smoothScrollToPositionFromTop and cleared at the next idle or by cancelScroll.
     */
    private boolean smoothScrolling;
    /**
     * Y of the last down or move event, used to tell pull direction.
     */
    private float lastTouchY;

    public NewsListView(Context context) {
        this(context, null);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the super method directly, since the override below would only store the listener.
        super.setOnScrollListener(this);
    }

    public int getVisibleHeight() {
        // The view's full height.
        return getHeight();
    }

    public void addScrollCallback(ScrollCallback callback) {
        scrollCallbacks.add(callback);
    }

    public void removeScrollCallback(ScrollCallback callback) {
        scrollCallbacks.remove(callback);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setEnableScrollListener(boolean enable) {
        scrollListenerEnabled = enable;
    }

    private ScrollListener activeListener() {
        // While disabled, every ScrollListener call is skipped; ScrollCallbacks and the forwarded
        // platform listener still get events.
        return scrollListenerEnabled ? scrollListener : null;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Only stored: the platform listener stays this view, which forwards to it.
        onScrollListener = listener;
    }

    @Override
    public void smoothScrollToPositionFromTop(int position, int offset) {
        smoothScrolling = true;
        // The flag is set before scrolling starts, so the idle that ends this scroll reports
        // onScrollComplete.
        super.smoothScrollToPositionFromTop(position, offset);
    }

    /** Stops a pending smooth scroll; its callbacks hear onScrollCancel instead of onScrollComplete. */
    public void cancelScroll() {
        if (smoothScrolling) {
            smoothScrolling = false;
            // A zero-distance smooth scroll replaces the pending one, which stops it in place.
            smoothScrollBy(0, 0);
            // A copy, since callbacks remove themselves when told.
            for (ScrollCallback callback : new ArrayList<ScrollCallback>(scrollCallbacks))
                callback.onScrollCancel();
        }
    }

    /** The header has closed after a refresh: the rows stand still at their new places. */
    public void onRefreshFinished() {
        ScrollListener listener = activeListener();
        if (listener != null) {
            listener.onScrollStop();
            listener.onScrollIdle();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState) {
        int oldState = scrollState;
        scrollState = newState;
        // The forwarded listener hears every state, even while the page listener is disabled.
        if (onScrollListener != null)
            onScrollListener.onScrollStateChanged(view, newState);
        ScrollListener listener = activeListener();
        // Copied before dispatch, since a callback may remove itself while being told.
        List<ScrollCallback> callbacks = new ArrayList<ScrollCallback>(scrollCallbacks);
        switch (newState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                if (listener != null)
                    listener.onScrollStart();
                break;
            case SCROLL_STATE_FLING:
                if (listener != null)
                    listener.onFling();
                for (ScrollCallback callback : callbacks)
                    callback.onFlingStart();
                break;
            // Any other state, in practice idle, ends the scroll.
            default:
                if (listener != null) {
                    listener.onScrollStop();
                    listener.onScrollIdle();
                }
                // Taken and cleared before the callbacks run, so a callback that starts a new
                // smooth scroll keeps its own flag.
                boolean completed = smoothScrolling;
                smoothScrolling = false;
                for (ScrollCallback callback : callbacks) {
                    // Fling then idle after a smooth scroll gives onFlingEnd, onScrollIdle, then
                    // onScrollComplete to each callback; a plain drag release gives only
                    // onScrollIdle.
                    if (oldState == SCROLL_STATE_FLING)
                        callback.onFlingEnd();
                    callback.onScrollIdle();
                    if (completed)
                        callback.onScrollComplete();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null)
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        ScrollListener listener = activeListener();
        if (listener != null) {
            listener.onScroll();
            // onScrolling fires only while a finger drags the list, not during a fling.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                listener.onScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Lets the list advance its scroll first, so the listener sees this frame's position.
        super.computeScroll();
        ScrollListener listener = activeListener();
        if (listener != null)
            listener.onComputeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                ScrollListener listener = activeListener();
                // Positive dy means the finger moved down: a move from 100 to 112 gives 12 and
                // onPullDown; zero calls neither.
                float dy = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();
                if (listener != null && dy > 0)
                    listener.onPullDown();
                else if (listener != null && dy < 0)
                    listener.onPullUp();
                break;
            default:
                break;
        }
        // Only observes touches; the list still handles and consumes them as usual.
        return super.onTouchEvent(ev);
    }
}

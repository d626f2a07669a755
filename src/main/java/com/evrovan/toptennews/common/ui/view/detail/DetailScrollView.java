/*
 * Stacks a web view above a list view and scrolls the pair as one column, passing drags and flings
 * between the container and each child. The web view sits at the top and the list right below it,
 * so the container's scrollY runs from 0, where the page scrolls itself, to getMaxScrollY, where
 * the list scrolls itself. Touch handlers and computeScroll pick the receiver for each move and
 * hand leftover Scroller velocity to whichever child an edge reaches. After each fling or animated
 * jump a Handler polls scrollY until it stops changing and then notifies the ScrollListener.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.util.DensityUtils;

/**
 * Expects inflated children with ids detail_web_view and detail_list_view, looked up in
 * onFinishInflate; the touch and fling code dereferences both, and any other child gets an empty
 * frame.
 */
public class DetailScrollView extends ViewGroup {
    private static final String TAG = DetailScrollView.class.getSimpleName();
    public DetailWebView webView;
    private DetailListView listView;
    private static final Interpolator settleInterpolator = new SettleInterpolator();
    private Scroller mScroller;
    /**
     * Distance in pixels (3 dp) that scrollToSnapPoint leaves between the container and an edge,
     * so an overscroll nudge moves the container just off 0 or just short of the web view's
     * height.
     */
    private int snapThreshold;
    /**
     * True between a down event and the following up or cancel, as tracked in dispatchTouchEvent;
     * overscroll snapping only acts while it is set.
     */
    boolean touchActive;
    private boolean disableInfoLayer;
    private boolean disableScrollOver;
    private boolean interceptDisallowed;
    private boolean detectContentSizeChange;
    /**
     * Whether the merged scrollbar is active; the computeVerticalScroll overrides combine both
     * children's values only while it is true.
     */
    private boolean customScrollbarEnabled;
    /**
     * Set while a drag or fling is passed to the list view, so computeScroll reports the list's
     * touch-scroll state once per fling rather than every frame; cleared when scrolling ends.
     */
    private boolean listScrollRequested;
    private int lastMotionY;
    /**
     * Web view position recorded when syncWebViewScroll jumps to the bottom, and restored when it
     * jumps back to the top.
     */
    private int savedWebScrollY;
    /**
     * Heights from the last onMeasure; the list starts at webViewHeight, and the sum minus this
     * view's height is the container's scroll limit.
     */
    private int webViewHeight;
    private int listViewHeight;
    /**
     * Last scrollY seen by the settle poller, compared on each tick to detect that scrolling has
     * stopped.
     */
    private int polledScrollY;
    /**
     * Scroll range the web view reported at its last overscroll; when positive, syncWebViewScroll
     * uses it as the bottom target instead of the scaled content height.
     */
    private int pendingScrollY;
    /**
     * True from the start of a settle poll until onSettleFinished, which passes it on to the
     * listener.
     */
    private boolean settlePending;
    private int mTouchSlop;
    private VelocityTracker velocityTracker;
    private int mMaximumVelocity;
    private boolean mIsBeingDragged;
    /**
     * Multiplier applied to the list view's scrollbar values so they can be added to the web
     * view's pixel values in the merged scrollbar.
     */
    private float scrollbarScale = 1.0f;
    /**
     * Milliseconds per pixel for animated jumps, set in init.
     */
    private float durationScale;
    /**
     * Type 1 is the only type that allows the merged scrollbar and content-size tracking; type 2
     * makes scrollByOffset do nothing.
     */
    private int layoutType = 1;
    /**
     * Delay between settle-poll ticks.
     */
    private int pollIntervalMs = 300;
    private ScrollListener scrollListener;

    public DetailScrollView(Context context) {
        super(context);
        init(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Events of a second finger are not split off to another child, so the multi-pointer
        // handling below sees every pointer.
        setMotionEventSplittingEnabled(false);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        snapThreshold = (int) DensityUtils.dipToPx(context, 3);
        int defaultHeight = 300;
        // 300 divided by the pixel size of 300 dp, so a pixel offset times this gives its size in
        // dp, used as milliseconds; at density 3 this is 300/900, and a 900 px jump lasts 300 ms.
        durationScale = defaultHeight / DensityUtils.dipToPx(context, defaultHeight);
    }

    /**
     * Moves the container's partial scroll into the web view's own scroll when the web content
     * changes size, then resets the container to 0.
     */
    private class WebViewContentSizeListener implements DetailWebView.ContentSizeChangeListener {
        @Override
        public void onContentSizeChanged(int oldSize, int newSize) {
            if (detectContentSizeChange && webView != null && webView.getVisibility() == VISIBLE
                    && layoutType == 1 && newSize > 0) {
                int scrollY = getScrollY();
                // Acts only when the container is between its edges; at scrollY 400 with a new
                // size of 1000 the web view scrolls down 400 and the container returns to 0, while
                // a new size of 300 moves the web view only 300.
                if (scrollY > 0 && scrollY < getMaxScrollY()) {
                    if (newSize < scrollY) {
                        webView.scrollBy(0, newSize);
                    } else {
                        webView.scrollBy(0, scrollY);
                    }
                    scrollTo(getScrollX(), 0);
                }
                // Detection is one-shot: it is switched off after any qualifying change, and
                // computeScroll turns it back on when a scroll ends inside the web view region.
                webView.setDetectContentSize(false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The Scroller is created here rather than in init, and computeScroll returns early until
        // it and both children exist.
        mScroller = new Scroller(getContext(), settleInterpolator);
        webView = (DetailWebView) findViewById(R.id.detail_web_view);
        listView = (DetailListView) findViewById(R.id.detail_list_view);

        webView.setOnOverScrolledListener(new WebViewOverScrollListener(this));
        webView.setOverScrollMode(OVER_SCROLL_ALWAYS);
        webView.computeVerticalScrollRange();
        webView.setContentSizeChangeListener(new WebViewContentSizeListener());

        listView.setOnOverScrolledListener(new ListViewOverScrollListener(this));
        listView.setOverScrollMode(OVER_SCROLL_ALWAYS);

        // Reapplies the current layout type now that the children are known, so a type other than
        // 1 turns the scrollbar off.
        setLayoutType(layoutType);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children default to filling this view; the margins these params hold are not read by
        // onLayout.
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final int width = right - left;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                // The web view fills the top strip and the list view starts right below it; any
                // other child gets an empty frame and never shows.
                if (child == webView) {
                    child.layout(0, 0, width, webViewHeight);
                } else if (child == listView) {
                    child.layout(0, webViewHeight, width, webViewHeight + listViewHeight);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }
        // Layout can change the content height, so the current scroll is pulled back into range.
        clampScrollY();
    }

    private void clampScrollY() {
        int scrollY = getScrollY();
        final int height = getHeight();
        // With a 1000 px web view, an 800 px list and a 1000 px view the limit is 800, so a
        // scrollY of 900 becomes 800; anything negative becomes 0.
        if (scrollY + height > listViewHeight + webViewHeight) {
            scrollY = listViewHeight + webViewHeight - height;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY != getScrollY()) {
            scrollTo(getScrollX(), scrollY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified dimension leaves the children unmeasured and reports zero height, so the
        // stored child heights keep their previous values.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = 0;
        } else {
            final int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null) {
                    if (child == webView) {
                        // The web view is measured with exactly this view's size, so at container
                        // scroll 0 one screen of web content is visible.
                        child.measure(childWidthSpec, childHeightSpec);
                        webViewHeight = child.getMeasuredHeight();
                    } else if (child == listView) {
                        // The list may be shorter than the screen; its measured height decides how
                        // far below the web view the container can scroll.
                        childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
                        child.measure(childWidthSpec, childHeightSpec);
                        listViewHeight = child.getMeasuredHeight();
                    }
                }
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Reports the new vertical scroll origin to the scroll listener.
     *
     * @param l    Current horizontal scroll origin.
     * @param t    Current vertical scroll origin.
     * @param oldl Previous horizontal scroll origin.
     * @param oldt Previous vertical scroll origin.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onContentScrolled(t);
        }
    }

    /**
     * Starts polling from the current scrollY; every fling and animated jump calls this after
     * starting the Scroller.
     */
    private void startSettleCheck() {
        settlePending = true;
        polledScrollY = getScrollY();
        mHandler.postDelayed(scrollSettleChecker, pollIntervalMs);
    }

    /**
     * Bound to the looper of the constructing thread; every settle poll is posted here, and
     * removeCallbacksAndMessages(null) on it cancels all pending polls.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    // Polls the scroll position until it stops changing.
    private final Runnable scrollSettleChecker = new Runnable() {
        @Override
        public void run() {
            // If the position moved since the last tick the runnable reposts itself; one unchanged
            // tick, pollIntervalMs after the previous one, counts as settled.
            if (polledScrollY != getScrollY()) {
                polledScrollY = getScrollY();
                mHandler.postDelayed(scrollSettleChecker, pollIntervalMs);
            } else {
                onSettleFinished();
            }
        }
    };

    /**
     * Tells the listener the scroll has settled, clears the pending flag, drops any queued polls
     * and reports the list view as idle; the return value is always false.
     */
    private boolean onSettleFinished() {
        if (scrollListener != null) {
            scrollListener.onScrollSettled(settlePending);
        }
        settlePending = false;
        mHandler.removeCallbacksAndMessages(null);
        if (listView != null) {
            listView.reportIdleScrollState();
        }
        return false;
    }

    public interface ScrollListener {
        /**
         * Called by scrollByOffset with true when jumping toward the list at the bottom and false
         * when jumping to the top.
         */
        void onScrollToEdge(boolean webViewActive);

        /**
         * Receives settlePending, which is set while a poll started by startSettleCheck is
         * running.
         */
        void onScrollSettled(boolean fromWebViewOverScroll);

        /**
         * Called from onScrollChanged with the container's new scrollY.
         */
        void onContentScrolled(int scrollY);
    }

    private void initVelocityTrackerIfNotExists() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Each new gesture starts from an empty tracker, so velocity from a previous gesture does not
     * leak in.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts nothing while any disabling flag is set, during detachment or when not
        // attached, so children receive touches unchanged.
        if (!disableScrollOver && !disableInfoLayer && !interceptDisallowed && !detaching && ViewCompat.isAttachedToWindow(this)) {
            // Once dragging, every further move belongs to this view.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
                return true;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    final int activePointerId = mActivePointerId;
                    if (activePointerId == INVALID_POINTER) {
                        break;
                    }
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final int y = (int) ev.getY(pointerIndex);
                    final int viewHeight = getHeight();
                    final int yDiff = Math.abs(y - lastMotionY);
                    if (yDiff > mTouchSlop) {
                        final int scrollY = getScrollY();
                        // A drag is taken over when a fling is still running or the container sits
                        // strictly between 0 and its limit; at the limit it is taken only when the
                        // list is shorter than this view and the finger moves down. At scrollY 0
                        // with no fling, drags stay with the web view.
                        if (mIsBeingDragged || !mScroller.isFinished() || scrollY != 0 && (scrollY < getMaxScrollY() || listViewHeight < viewHeight && y >= lastMotionY)) {
                            mIsBeingDragged = true;
                            lastMotionY = y;
                            initVelocityTrackerIfNotExists();
                            velocityTracker.addMovement(ev);
                            final ViewParent parent = getParent();
                            if (parent != null) {
                                // Ancestors must not take over the rest of this gesture.
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    final int y = (int) ev.getY();
                    lastMotionY = y;
                    mActivePointerId = ev.getPointerId(0);
                    initOrResetVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // A down event during a fling starts in the dragging state, so the finger can
                    // catch the fling.
                    mIsBeingDragged = !mScroller.isFinished();
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mIsBeingDragged = false;
                    mActivePointerId = INVALID_POINTER;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int index = ev.getActionIndex();
                    lastMotionY = (int) ev.getY(index);
                    mActivePointerId = ev.getPointerId(index);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    // After pointers switch, the last Y is re-read from whichever pointer is now
                    // active.
                    lastMotionY = (int) ev.getY(ev.findPointerIndex(mActivePointerId));
                    break;
            }
            return mIsBeingDragged;

        }
        return false;
    }

    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;

    /**
     * When the active finger lifts, tracking moves to the other finger (index 1 if the lifted one
     * was 0, else index 0) and velocity restarts, so the fling speed is not skewed by the jump
     * between fingers.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = (int) ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * A missing web view counts as at bottom; with a 3000 px range, 500 px height and web scrollY
     * 2500 the page is at its bottom.
     */
    private boolean isWebViewAtBottom() {
        return webView == null || webView.getScrollY() + getWebViewHeight() >= webView.getComputedVerticalScrollRange();
    }

    /**
     * The list is at its top when its first adapter item is the first child and sits flush with
     * the top edge; an empty list also counts as at top.
     */
    private boolean isListViewAtTop() {
        boolean isAtTop = true;
        if (listView != null && listView.getChildCount() > 0) {
            View topChild = listView.getChildAt(0);
            if (topChild != null) {
                isAtTop = listView.getFirstVisiblePosition() == 0 && topChild.getTop() == 0;
            }
        }
        return isAtTop;
    }

    private void clearListScrollRequest() {
        if (listScrollRequested) {
            listScrollRequested = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // Returns false without tracking while disabled or detaching, so the event goes back up
        // the hierarchy.
        if (disableScrollOver || disableInfoLayer || detaching || !ViewCompat.isAttachedToWindow(this)) {
            return handled;
        }

        initVelocityTrackerIfNotExists();
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // With no children the gesture is declined.
                if (getChildCount() == 0) {
                    return false;
                }
                mIsBeingDragged = !mScroller.isFinished();
                if (mIsBeingDragged) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // A down event stops a running fling, so the finger takes over at the current
                // position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                lastMotionY = (int) ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex != -1) {
                    final int y = (int) ev.getY(activePointerIndex);
                    // Positive deltaY means the finger moved up, which scrolls toward the list;
                    // negative scrolls back toward the top of the page.
                    int deltaY = lastMotionY - y;
                    if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        mIsBeingDragged = true;
                        // The slop is subtracted from the first step, so content does not jump by
                        // the threshold that was needed to start dragging.
                        if (deltaY > 0) {
                            deltaY -= mTouchSlop;
                        } else {
                            deltaY += mTouchSlop;
                        }
                    }
                    if (mIsBeingDragged) {
                        lastMotionY = y;
                        final int oldY = getScrollY();
                        final int range = getScrollRange();
                        final int newScrollY = oldY + deltaY;
                        // Crossing 0 or the twice-web-height mark restarts velocity tracking, so a
                        // following fling uses only motion made after the crossing.
                        if (deltaY > 0 && newScrollY >= range || deltaY < 0 && newScrollY <= 0) {
                            velocityTracker.clear();
                        }
                        int webViewHeight = getWebViewHeight();
                        int webViewScrollY = webView.getScrollY();
                        // Each branch picks one receiver: at 0 the web view scrolls, between the
                        // edges the container moves, and at the limit the list scrolls unless it
                        // is already at its top, in which case the container moves.
                        if (deltaY < 0) {
                            if (oldY == 0) {
                                // The web view never scrolls above its own top: with web scrollY
                                // 50 and deltaY -80 it moves by -50.
                                if (deltaY < -webViewScrollY) {
                                    deltaY = -webViewScrollY;
                                }
                                webView.scrollBy(0, deltaY);
                            } else if (oldY > 0 && oldY < getMaxScrollY()) {
                                // If the list has been scrolled, it is reset to its first item
                                // instead of moving the container, so the web view only comes back
                                // into view from the list's start.
                                if (isListViewAtTop()) {
                                    scrollBy(0, deltaY);
                                } else {
                                    listView.setSelection(0);
                                }
                            } else if (isListViewAtTop()) {
                                scrollBy(0, deltaY);
                            } else {
                                listScrollRequested = true;
                                listView.scrollByDelta(deltaY);
                            }
                        } else if (deltaY > 0) {
                            if (oldY == 0) {
                                // The web view is scrolled to its end before the container moves;
                                // with range 3000, web scrollY 2400, height 500 and deltaY 200 the
                                // step is cut to 100.
                                if (!isWebViewAtBottom()) {
                                    int maxY = webView.getComputedVerticalScrollRange();
                                    if (webViewScrollY + deltaY + webViewHeight > maxY) {
                                        deltaY = maxY - webViewScrollY - webViewHeight;
                                    }
                                    webView.scrollBy(0, deltaY);
                                } else {
                                    // Once the page is at its end, the container itself starts
                                    // moving toward the list.
                                    scrollBy(0, deltaY);
                                }
                            } else if (oldY > 0 && oldY < getMaxScrollY()) {
                                scrollBy(0, deltaY);
                            } else {
                                listScrollRequested = true;
                                listView.scrollByDelta(deltaY);
                            }
                        }
                    }
                }
                break;
            // Velocity is in pixels per second and positive when the finger moves down, so it is
            // negated before being used as a scroll velocity.
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    final VelocityTracker tracker = velocityTracker;
                    tracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialVelocity = (int) tracker.getYVelocity(mActivePointerId);
                    if (getChildCount() > 0 && Math.abs(initialVelocity) > 0) {
                        int oldY = getScrollY();
                        // At 0 a downward flick, or an upward one while the page still has content
                        // below, flings the web view; an upward flick with the page at its end
                        // falls through to a container fling.
                        if (oldY == 0) {
                            if (initialVelocity > 0 || initialVelocity < 0 && !isWebViewAtBottom()) {
                                webView.flingScroll(0, -initialVelocity);
                                handled = true;
                            }
                        } else if (oldY >= getMaxScrollY()) {
                            // At the limit the list gets the fling when the finger moves down, or
                            // moves up while the list is at least as tall as this view; either way
                            // the container itself does not fling.
                            if (initialVelocity > 0 || initialVelocity < 0 && listViewHeight >= getHeight()) {
                                listView.flingWithFallback(-initialVelocity);
                            }
                            handled = true;
                        }
                        if (!handled) {
                            // Between the edges, or at 0 with the page at its end, the container
                            // flings and computeScroll later passes leftover velocity on.
                            flingScroll(-initialVelocity);
                        }
                    } else {
                        // A release with no velocity ends any list hand-off.
                        clearListScrollRequest();
                    }
                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                    clearListScrollRequest();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                lastMotionY = (int) ev.getY(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                lastMotionY = (int) ev.getY(ev.findPointerIndex(mActivePointerId));
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // Children are not allowed to stop this view from intercepting touches.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * True only while onDetachedFromWindow runs onDetached; the touch handlers bail out during
     * that time.
     */
    private boolean detaching = false;

    @Override
    public void computeScroll() {
        if (mScroller == null || listView == null || webView == null) {
            return;
        }

        // Each frame advances the Scroller; computeScrollOffset is called only while it is
        // unfinished.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            int webViewHeight = getWebViewHeight();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            Logger.v(TAG, "curY is " + y + ", oldY is " + oldY);
            // Moving down with the container at or past the web view's height hands the current
            // velocity to the list; if the list accepts the fling, the container's fling stops
            // here.
            if (y > oldY && oldY >= webViewHeight) {
                if (listView.getVisibility() == VISIBLE) {
                    int velocity = getCappedCurVelocity();
                    if (velocity != 0) {
                        if (listView.flingWithFallback(velocity)) {
                            mScroller.forceFinished(true);
                            return;
                        }
                    }
                }
            } else if (y < oldY && oldY <= 0 && webView.getVisibility() == VISIBLE) {
                // Moving up with the container at 0 stops the container's fling and continues it
                // inside the web view, with the velocity negated.
                int velocity = getCappedCurVelocity();
                if (velocity != 0) {
                    mScroller.forceFinished(true);
                    webView.flingScroll(0, -velocity);
                    return;
                }
            }

            int range = getMaxScrollY();
            // The fling bounds set in flingScroll reach past both edges so these hand-offs can
            // trigger, so positions are clamped here; a fling position of -40 becomes 0.
            y = Math.max(0, Math.min(y, range));

            if (oldX != x || oldY != y) {
                // The first frame that actually moves the container marks the list hand-off and
                // reports the list as touch-scrolling, once per fling.
                if (!listScrollRequested && listView != null) {
                    listScrollRequested = true;
                    listView.reportTouchScrollState();
                }
                scrollTo(x, y);
            }

            ViewCompat.postInvalidateOnAnimation(this);

            // Content-size detection stays off while the container is animating.
            if (detectContentSizeChange && webView != null) {
                webView.setDetectContentSize(false);
            }

        } else {
            clearListScrollRequest();
            // When scrolling has stopped, detection is enabled only in layout type 1 with the web
            // view visible and the container partway into the web view's height.
            if (detectContentSizeChange) {
                int scrollY = getScrollY();
                boolean detect = layoutType == 1
                        && webView.getVisibility() == VISIBLE
                        && scrollY > 0
                        && scrollY < getWebViewHeight();
                webView.setDetectContentSize(detect);
            }
        }
    }

    /**
     * Twice the web view's height; used only to decide when a drag resets velocity tracking.
     */
    private int getScrollRange() {
        return getWebViewHeight() * 2;
    }

    private int getWebViewHeight() {
        return webViewHeight;
    }

    /**
     * Scroll limit at which the list's bottom meets this view's bottom: web height plus list
     * height minus own height, and 0 until both children exist.
     */
    private int getMaxScrollY() {
        return webView != null && listView != null ? webViewHeight + listViewHeight - getHeight() : 0;
    }

    private void endDrag() {
        mIsBeingDragged = false;
        recycleVelocityTracker();
    }

    /**
     * Container scrolls made through scrollTo or scrollBy, including every Scroller frame, pass
     * through this clamp to the range 0 to getMaxScrollY.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        } else if (y > getMaxScrollY()) {
            y = getMaxScrollY();
        }
        super.scrollTo(x, y);
    }

    /**
     * Exceptions thrown while children handle the event are swallowed and reported as not handled;
     * touchActive is updated after dispatch, so handlers of a down event still see the previous
     * value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        try {
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Caps the velocity at the system maximum and flings the container with wide bounds: downward
     * to Integer.MAX_VALUE when the list supports flinging (else the web view's height), upward to
     * minus the web content height while the web view is visible, so computeScroll sees the fling
     * cross an edge and can hand it to a child. Settle polling starts afterwards.
     */
    protected final void flingScroll(int velocityY) {
        if (getChildCount() > 0 && !disableScrollOver && !disableInfoLayer && webView != null && listView != null && mScroller != null) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int velocity = velocityY > 0 ? Math.min(velocityY, mMaximumVelocity) : Math.max(velocityY, -mMaximumVelocity);
            int bottom = listView.isFlingSupported() ? Integer.MAX_VALUE : Math.max(0, getWebViewHeight());
            int top = webView.getVisibility() == VISIBLE ? -webView.getScaledContentHeight() : 0;
            mScroller.fling(oldX, oldY, 0, velocity, 0, 0, top, bottom);
            ViewCompat.postInvalidateOnAnimation(this);
            startSettleCheck();
        }
    }

    /**
     * Returns 0 before API 14, where Scroller has no getCurrVelocity, so no hand-off happens
     * there; otherwise returns the current velocity capped at the maximum fling velocity.
     */
    private int getCappedCurVelocity() {
        return mScroller == null ? 0 : Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 0 : Math.min((int) mScroller.getCurrVelocity(), mMaximumVelocity);
    }

    /**
     * Handles an overscroll reported for one of the children; it acts only while a finger is down,
     * scrolling is enabled and no fling is running.
     */
    final void onNestedOverScroll(View view, int scrollY, boolean clampedY, int deltaY, int scrollRangeY) {
        if (!touchActive || disableScrollOver || disableInfoLayer || !mScroller.isFinished()) {
            return;
        }

        if (view == webView && webView != null) {
            // The web view hit its end on a downward drag with the container at 0, so the
            // container is nudged to snapThreshold; the container is then between its edges and
            // onInterceptTouchEvent takes the following moves.
            if (getScrollY() == 0 && view.getScrollY() >= 0 && clampedY && deltaY > 0) {
                scrollToSnapPoint(false);
            }
            // Remembers the web view's scroll range at its last overscroll as the target for
            // syncWebViewScroll.
            pendingScrollY = scrollRangeY;

        } else if (view == listView && listView != null && getScrollY() == getMaxScrollY() && isListViewAtTop()) {
            // The list overscrolled past its top with the container at its limit, so the container
            // snaps to the web view's height minus snapThreshold, which scrollTo keeps within
            // range.
            if (scrollY < 0) {
                scrollToSnapPoint(true);

            } else if (view.getScrollY() == 0 && clampedY && deltaY < 0) {
                scrollToSnapPoint(true);
            }
        }
    }

    /**
     * Before a jump to the bottom the web view's position is saved and the page is moved to its
     * end (pendingScrollY if positive, else the scaled content height); before a jump to the top
     * the saved position is restored.
     */
    public final void syncWebViewScroll(boolean scrollToBottom) {
        if (webView != null && webView.getVisibility() == VISIBLE) {
            int webScrollY;
            boolean hasPendingTarget = pendingScrollY > 0;
            if (scrollToBottom) {
                if (hasPendingTarget) {
                    webScrollY = pendingScrollY;
                } else {
                    webScrollY = webView.getScaledContentHeight();
                }
                savedWebScrollY = webView.getScrollY();
            } else {
                webScrollY = savedWebScrollY;
            }
            // Scrolls natively when a recorded target exists or JavaScript is off; otherwise asks
            // the page to scroll itself with a window.scrollTo script.
            if (hasPendingTarget || !webView.getSettings().getJavaScriptEnabled()) {
                webView.scrollTo(webView.getScrollX(), webScrollY);
            } else {
                String injection = "javascript:window.scrollTo(" + webView.getScrollX() + "," + webScrollY + ");";
                webView.loadUrl(injection);
            }
            // The web view's scrollRecords list is emptied after every sync.
            webView.scrollRecords.clear();
        }
    }

    /**
     * Acts only while a finger is down on a valid pointer but no drag has started yet, which is
     * when a child's overscroll comes before this view's drag.
     */
    private void scrollToSnapPoint(boolean scrollToBottom) {
        if (!mIsBeingDragged && touchActive && mActivePointerId != INVALID_POINTER) {
            if (scrollToBottom) {
                scrollTo(0, getWebViewHeight() - snapThreshold);
            } else {
                scrollTo(0, snapThreshold);
            }
        }
    }

    /**
     * Shared by the edge jumps: stops any running animation, syncs the web view's own scroll
     * first, and for jumps to the top resets the list to its first item, so both children show
     * their matching ends when the container arrives.
     */
    private void scrollByOffset(boolean animate, boolean scrollToBottom, int offsetY) {
        if (layoutType == 2) {
            return;
        }

        mScroller.abortAnimation();
        syncWebViewScroll(scrollToBottom);

        if (!scrollToBottom && listView != null && listView.getVisibility() == VISIBLE) {
            listView.setSelection(0);
        }

        if (animate) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            // Duration is the distance in dp as milliseconds, with values of 200 or more capped at
            // 350: at density 3, 1500 px gives 500 and then 350, while a 300 px jump keeps 100.
            int duration = (int) (Math.abs(offsetY) * durationScale);
            if (duration >= 200) {
                duration = Math.min(duration, 350);
            }
            // With scrolling-over disabled the Scroller still runs, but with zero duration.
            if (disableScrollOver) {
                duration = 0;
            }
            mScroller.startScroll(oldX, oldY, 0, offsetY, duration);
            ViewCompat.postInvalidateOnAnimation(this);
            startSettleCheck();
            Logger.v(TAG, "start jump: oldY is " + oldY + ", dy is " + offsetY + ", duration is " + duration);
        } else {
            scrollBy(0, offsetY);
        }

        if (scrollListener != null) {
            scrollListener.onScrollToEdge(scrollToBottom);
        }
    }

    private void stopFling() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.forceFinished(true);
            mScroller.abortAnimation();
        }
    }

    /**
     * Picks the edge by comparing with half the limit: with a limit of 800, position 300 goes to
     * the bottom (dy 500) and position 600 to the top (dy -600). Returns true when heading to the
     * bottom.
     */
    public final boolean snapToNearestEdge(boolean animate) {
        int pos = getScrollY();
        boolean scrollToBottom = pos < getMaxScrollY() / 2;
        int dy = scrollToBottom ? getMaxScrollY() - pos : -pos;
        scrollByOffset(animate, scrollToBottom, dy);
        return scrollToBottom;
    }

    /**
     * Cancels any fling and pending settle polls before jumping to 0.
     */
    public final void scrollToTop(boolean animate) {
        if (webView != null && listView != null) {
            stopFling();
            mHandler.removeCallbacksAndMessages(null);
            int pos = getScrollY();
            scrollByOffset(animate, false, -pos);
        }
    }

    public final void scrollToBottom(boolean animate) {
        if (webView != null && listView != null) {
            stopFling();
            mHandler.removeCallbacksAndMessages(null);
            int pos = getScrollY();
            // At or beyond the limit the offset is 0, but the web view sync and the listener call
            // still happen.
            scrollByOffset(animate, true, pos < getMaxScrollY() ? getMaxScrollY() - pos : 0);
        }
    }

    /**
     * Applied only when no fling is running and the container is at 0, where the web view is the
     * visible scroller.
     */
    public void setWebViewScrollY(int webScrollY) {
        if (webView != null && (mScroller == null || mScroller.isFinished())) {
            if (getScrollY() == 0) {
                webView.scrollTo(webView.getScrollX(), webScrollY);
            }
        }
    }

    public int getWebViewScrollY() {
        return webView == null ? 0 : webView.getScrollY();
    }

    /**
     * Each disabling setter also turns the merged scrollbar off; clearing a flag does not turn it
     * back on.
     */
    public void setDisableInfoLayer(boolean disable) {
        disableInfoLayer = disable;
        if (disableInfoLayer) {
            setVerticalScrollBarEnabled(false);
        }
    }

    public void setDisableScrollOver(boolean disable) {
        disableScrollOver = disable;
        if (disableScrollOver) {
            setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Turning detection off also stops the web view's detection at once; turning it on takes
     * effect when computeScroll next sees scrolling stopped.
     */
    public void setEnableDetectContentSizeChange(boolean enable) {
        detectContentSizeChange = enable;
        if (!enable && webView != null) {
            webView.setDetectContentSize(false);
        }
    }

    public void setDisallowIntercept(boolean disallow) {
        interceptDisallowed = disallow;
        if (disallow) {
            setVerticalScrollBarEnabled(false);
        }
    }

    public void setLayoutType(int type) {
        layoutType = type;
        if (layoutType != 1) {
            setVerticalScrollBarEnabled(false);
        }
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Returns false for a null view instead of throwing.
     */
    public static boolean awakenScrollBarsSafe(DetailScrollView view) {
        return view != null && view.awakenScrollBars();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        // Any disabling flag or a layout type other than 1 forces the bar off.
        if (interceptDisallowed || disableInfoLayer || disableScrollOver || layoutType != 1) {
            enable = false;
        }
        // Work happens only on a change of state: each child's own bar is switched to the opposite
        // of the container's, and both children share one show listener, which is cleared when the
        // merged bar is off.
        if (customScrollbarEnabled != enable) {
            super.setVerticalScrollBarEnabled(enable);
            customScrollbarEnabled = enable;
            boolean enabled = isVerticalScrollBarEnabled();
            // The container needs draw passes only while it shows the bar.
            setWillNotDraw(!enabled);

            ScrollBarShowListener scrollBarShowListener = enabled ? new ScrollBarShowListener(this) : null;
            if (webView != null) {
                webView.setVerticalScrollBarEnabled(!enabled);
                webView.setOnScrollBarShowListener(scrollBarShowListener);
            }
            if (listView != null) {
                listView.setVerticalScrollBarEnabled(!enabled);
                listView.setOnScrollBarShowListener(scrollBarShowListener);
                customScrollbarEnabled = enabled;
                // The scale is 100 dp in pixels, divided by 100 when the list uses smooth
                // scrollbar units, and at least 1; at density 3 that is 3 for a smooth bar and 300
                // otherwise.
                int divisor = listView.isSmoothScrollbarEnabled() ? 100 : 1;
                scrollbarScale = Math.max(1, DensityUtils.dipToPx(getContext(), 100) / divisor);
            }
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // The merged offset is the web view's offset, plus the scaled list offset once the
        // container has moved past 0.
        if (customScrollbarEnabled && webView != null) {
            int offset = webView.computeVerticalScrollOffset();
            if (getScrollY() > 0) {
                offset = (int) (offset + listView.computeVerticalScrollOffset() * scrollbarScale);
            }
            return offset;
        }
        return super.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        // Extent and range likewise add the web view's value to the scaled list value.
        return customScrollbarEnabled && webView != null ? (int) (webView.computeVerticalScrollExtent() + listView.computeVerticalScrollExtent() * scrollbarScale) : super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return customScrollbarEnabled && webView != null ? (int) (webView.getComputedVerticalScrollRange() + listView.computeVerticalScrollRange() * scrollbarScale) : super.computeVerticalScrollRange();
    }

    /**
     * detaching is raised only for the teardown, but onDetached leaves all disabling flags set, so
     * touch and fling handling stay off after detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detaching = true;
        onDetached();
        detaching = false;
    }

    /**
     * Stops scrolling, cancels polls and drops the listener, then removes the web view from its
     * parent and destroys it, so it cannot be shown again.
     */
    private void onDetached() {
        disableInfoLayer = disableScrollOver = interceptDisallowed = true;
        stopFling();
        mHandler.removeCallbacksAndMessages(null);
        setOnScrollChangedListener(null);
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}

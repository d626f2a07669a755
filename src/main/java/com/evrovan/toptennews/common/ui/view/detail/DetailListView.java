/*
 * Extends the exception-guarded list with features reached through reflection on AbsListView
 * internals: starting a fling, reporting scroll-state changes, scrolling by a pixel delta before
 * API 19, and hiding the top edge glow. Every constructor runs init, which looks up those private
 * members once. Any failed lookup leaves its field null, and the matching method falls back to a
 * public API or returns false. overScrollBy records each delta and scroll range. When the list is
 * at its very top and moving further up, it estimates a velocity and hands it to the
 * OverScrollListener's fling; onOverScrolled later passes the recorded values to that listener.
 * While the view is not VISIBLE it ignores and does not intercept touches.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import com.evrovan.toptennews.comment.listener.DetachedListener;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.util.reflect.FieldAccessor;
import com.evrovan.toptennews.common.ui.view.SafeListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DetailListView extends SafeListView {
    private static final boolean sdkAtLeast21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private static final boolean sdkAtLeast19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    //--------------------------------------
    //Field for fling
    private Object flingRunnable;
    /**
     * The private reportScrollStateChange of AbsListView, found in init; null if the lookup
     * failed. It is shared by the fling and state-report methods.
     */
    private Method reportScrollStateChangeMethod;
    private Method flingStartMethod;
    /**
     * Only set when the fling scroller is not an OverScroller; getCurrVelocity then calls it
     * reflectively.
     */
    private Method getCurrVelocityMethod;
    private Object flingScroller;
    //--------------------------------------
    //Field for overscroll
    ScrollBarShowListener scrollBarShowListener;
    /**
     * Uptime in ms of the previous overScrollBy call; 0 until the first call. Used to estimate
     * velocity when the scroller reports none.
     */
    private long lastOverScrollTime;
    private OverScrollListener<DetailListView> overScrolledListener;
    private Method trackMotionScrollMethod;
    /**
     * lastScrollRangeY and lastDeltaY hold the latest overScrollBy arguments so onOverScrolled can
     * pass them to the listener.
     */
    private int lastScrollRangeY;
    private int lastDeltaY;
    /**
     * This listener stays registered with the base class. setOnScrollListener only stores the
     * caller's listener, and this one passes the callbacks on to it.
     */
    private final OnScrollListener scrollStateListener = new InternalScrollListener(this);

    AbsListView.OnScrollListener scrollListener;

    /**
     * Notified after the base detach in onDetachedFromWindow.
     */
    private DetachedListener detachedListener;


    public DetailListView(final Context context) {
        super(context);
        init();
    }

    public DetailListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * && binds tighter than ||: true when all three reflected fling parts exist, or on API 21+
     * while the view is VISIBLE. E.g. API 19 with a failed lookup gives false.
     */
    public final boolean isFlingSupported(){
        return flingRunnable != null && reportScrollStateChangeMethod != null && flingStartMethod != null || sdkAtLeast21 && getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only when a fling was actually started.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean flingWithFallback(final int velocityY) {
        boolean success = false;
        if (isFlingSupported()) {
            // On API 21+ the public fling is used, and the reflected parts are never touched.
            if (sdkAtLeast21) {
                fling(velocityY);
                success = true;
            } else if(reportScrollStateChangeMethod != null && flingStartMethod != null) {
                try {
                    // FLING state is reported before the runnable starts, so scroll listeners see
                    // the state change before any scroll callbacks from the fling.
                    reportScrollStateChangeMethod.invoke(this, OnScrollListener.SCROLL_STATE_FLING);
                    flingStartMethod.invoke(flingRunnable, velocityY);
                    success = true;
                } catch(final Throwable ignored) {
                }
            }
        }
        return success;
    }

    /**
     * Does nothing when the reflective lookup failed; invocation errors are dropped.
     */
    public void reportTouchScrollState() {
        if (reportScrollStateChangeMethod != null) {
            try {
                reportScrollStateChangeMethod.invoke(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            } catch(final Throwable ignored) {
            }
        }
    }

    public void reportIdleScrollState() {
        if (reportScrollStateChangeMethod != null) {
            try {
                reportScrollStateChangeMethod.invoke(this, OnScrollListener.SCROLL_STATE_IDLE);
            } catch(final Throwable ignored) {
            }
        }
    }

    /**
     * Returns false only when the pre-19 reflective call throws; on API 19+ it always returns
     * true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean scrollByDelta(final int dy) {
        boolean isScrolled = true;
        if(sdkAtLeast19) {
            scrollListBy(dy);
        } else {
            try {
                // trackMotionScroll takes finger motion, which runs opposite to scroll direction,
                // so dy is negated for both arguments; e.g. dy 30 becomes (-30, -30). If the
                // lookup failed, the method is null and invoke throws, which gives false.
                trackMotionScrollMethod.invoke(this, -dy, -dy);
            } catch(final Exception e) {
                isScrolled = false;
            }
        }
        return isScrolled;
    }

    /**
     * Hides only the top over-scroll glow. Any reflective failure is dropped and leaves the
     * default glow.
     */
    private void applyEdgeGlowFix(){
        try {
            // Below API 21, the existing top glow effect stays and its glow and edge drawables are
            // swapped for transparent ones.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final Field field = Class.forName(AbsListView.class.getName()).getDeclaredField("mEdgeGlowTop");
                field.setAccessible(true);
                final Object edgeGlowTop = field.get(this);
                final Class edgeGlowClass = Class.forName(edgeGlowTop.getClass().getName());
                final Field glowField = edgeGlowClass.getDeclaredField("mGlow");
                glowField.setAccessible(true);
                glowField.set(edgeGlowTop, new ColorDrawable(Color.TRANSPARENT));
                final Field edgeField = edgeGlowClass.getDeclaredField("mEdge");
                edgeField.setAccessible(true);
                edgeField.set(edgeGlowTop, new ColorDrawable(Color.TRANSPARENT));
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final FieldAccessor accessor = FieldAccessor.of(this);
                final EdgeEffect edgeEffect = accessor.get("mEdgeGlowTop", EdgeEffect.class);

                if(edgeEffect != null){
                    accessor.set("mEdgeGlowTop", new DummyEdgeEffect(getContext()));
                }
            }
        } catch (final Throwable ignored) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        // super is used because this class's setOnScrollListener only stores the caller's
        // listener; this is the one real registration with the base class.
        super.setOnScrollListener(scrollStateListener);
        setFriction(ViewConfiguration.getScrollFriction());
        applyEdgeGlowFix();
        // Fling lookup: the runnable, its start(int) method, and the scroller inside it.
        try {
            final Field flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
            flingRunnableField.setAccessible(true);
            flingRunnable = flingRunnableField.get(this);
            final Class<?> flingRunnableClass = Class.forName("android.widget.AbsListView$FlingRunnable");
            flingStartMethod = flingRunnableClass.getDeclaredMethod("start", Integer.TYPE);
            flingStartMethod.setAccessible(true);
            final Field flingScrollerField = flingRunnableClass.getDeclaredField("mScroller");
            flingScrollerField.setAccessible(true);
            flingScroller = flingScrollerField.get(flingRunnable);
            // A scroller that is not an OverScroller needs a reflected getCurrVelocity;
            // getDeclaredMethod throws if there is none, which lands in the catch.
            if(!(flingScroller instanceof OverScroller)){
                getCurrVelocityMethod = flingScroller.getClass().getDeclaredMethod("getCurrVelocity");
                if(getCurrVelocityMethod == null){
                    throw new Throwable("FlingScroller is not OverScroller");
                }
            }
        } catch (final Throwable ignored) {
            // All four fling fields are cleared together, so a partial lookup never leaves some
            // set and others null.
            flingScroller = null;
            flingRunnable = null;
            flingStartMethod = null;
            getCurrVelocityMethod = null;
        }

        // Looked up separately, so this can still work when the fling lookup fails.
        try {
            reportScrollStateChangeMethod = AbsListView.class.getDeclaredMethod("reportScrollStateChange", Integer.TYPE);
            reportScrollStateChangeMethod.setAccessible(true);
        } catch(final Throwable ignored) {
            reportScrollStateChangeMethod = null;
        }

        try {
            // trackMotionScroll is only needed where scrollListBy is unavailable
            if(!sdkAtLeast19) {
                trackMotionScrollMethod = AbsListView.class.getDeclaredMethod("trackMotionScroll", Integer.TYPE, Integer.TYPE);
                trackMotionScrollMethod.setAccessible(true);
            }
        } catch(final Throwable ignored) {
            trackMotionScrollMethod = null;
        }
    }

    /**
     * These three overrides only delegate, widening View's protected scroll metrics to public.
     */
    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * An invisible list never takes the gesture from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return getVisibility() == View.VISIBLE && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        Logger.v("MyListViewV9", "onOverScrolled , scorlly is " + scrollY + ", clampedY is " + clampedY + ", lastDeltaY is " + lastDeltaY + ", lastScrollRangesY is " + lastScrollRangeY);
        // Passes the deltaY and scroll range recorded by the most recent overScrollBy call.
        if(overScrolledListener != null) {
            overScrolledListener.onOverScrolled(this, scrollY, clampedY, lastDeltaY, lastScrollRangeY);
        }
    }


    public void setDetachedListener(DetachedListener listener) {
        this.detachedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(detachedListener != null) {
            detachedListener.onDetachedFromWindow();
        }
    }

    /**
     * When not VISIBLE, touches are reported as unhandled and the base never sees them.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return getVisibility() == View.VISIBLE && super.onTouchEvent(event);
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private float getCurrVelocity(){
        float currentVelocity = 0;
        if(flingScroller == null){
            currentVelocity = 0;
        }else if(flingScroller instanceof OverScroller){
            currentVelocity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? ((OverScroller) flingScroller).getCurrVelocity() : 0;
        }else if(getCurrVelocityMethod != null){
            try {
                currentVelocity = (Float) getCurrVelocityMethod.invoke(flingScroller);
            } catch (Throwable throwable) {
                currentVelocity = 0;
            }
        }

        return currentVelocity;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Recorded before the base call, which is what triggers onOverScrolled.
        lastDeltaY = deltaY;
        lastScrollRangeY = scrollRangeY;
        Logger.v("MyListViewV9", "overScrollBy ," + "scorlly is " + scrollY + "," + "maxOverScroll is " + maxOverScrollY + "," + "lastDeltaY is " + lastDeltaY + "," + "lastScrollRangesY is " + lastScrollRangeY);
        int maxOY = maxOverScrollY;
        // When the list is already pulled past the top (scrollY < 0) and still moving up, the
        // over-scroll limit drops to 0 so it can't stretch further.
        if(deltaY < 0 && scrollY < 0){
            maxOY = 0;
        }
        // Fires only at the true top: first item shown, no over-scroll yet, moving up.
        if(overScrolledListener != null && deltaY < 0 && getFirstVisiblePosition() == 0 && scrollY == 0){
            // The scroller speed is negated; the fallback below takes its sign from deltaY, which
            // is negative here.
            int velocity = (int) -getCurrVelocity();
            if (velocity == 0) {
                long timeSinceVelocitySample = SystemClock.uptimeMillis() - lastOverScrollTime;
                if (timeSinceVelocitySample != 0) {
                    // Pixels per elapsed ms scaled by 65000; e.g. deltaY -20 over 16 ms gives
                    // 65000 * -20 / 16 = -81250. On the first call lastOverScrollTime is 0, so the
                    // elapsed time is the whole uptime and the estimate is near or equal to 0.
                    velocity = (int) (65000 * deltaY / timeSinceVelocitySample);
                }
            }

            if (velocity != 0) {
                overScrolledListener.fling(velocity);
            }
        }

        // Updated on every call, so the next estimate measures the time between consecutive
        // overScrollBy calls.
        lastOverScrollTime = SystemClock.uptimeMillis();
        // Only the possibly reduced maxOY is passed on; the other arguments go through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOY, isTouchEvent);
    }

    /**
     * Takes a raw OverScrollListener; it receives both fling velocities and onOverScrolled
     * reports.
     */
    public void setOnOverScrolledListener(OverScrollListener overScrolledListener) {
        this.overScrolledListener = overScrolledListener;
    }

    public void setOnScrollBarShowListener(ScrollBarShowListener scrollBarShowListener) {
        this.scrollBarShowListener = scrollBarShowListener;
    }

    /**
     * Does not call super; the base keeps the internal listener registered by init.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }
}

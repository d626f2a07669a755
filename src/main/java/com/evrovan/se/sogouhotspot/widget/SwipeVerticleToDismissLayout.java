/*
 * Lets the user drag the content up or down and dismisses it when the drag goes far enough.
 * onInterceptTouchEvent spots a vertical drag, and onTouchEvent then follows the finger with
 * scrollBy on the layout's content. On release, a Scroller either flies the content out by a full
 * height or springs it back to zero, and computeScroll drives it frame by frame. During the drag
 * and the animation, the callback gets the scroll distance over the height, rounded to hundredths
 * and capped at 1. lastX and lastY are shared by both touch methods, so the drag continues from
 * the point where it was detected.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evrovan.se.sogouhotspot.Util.Logger;

public class SwipeVerticleToDismissLayout extends FrameLayout {
    private static final String TAG = SwipeVerticleToDismissLayout.class.getSimpleName();

    private int downY = 0;
    private int lastX = 0;
    private int lastY = 0;
    private int currentX = 0;
    private int currentY = 0;
    private int touchSlop = 0;
    /**
     * View height in pixels, from onSizeChanged; it is the distance for factor 1 and the target of
     * the fly-out.
     */
    private int height = 0;
    private boolean swipeEnabled = true;

    private Scroller scroller;
    private DismissCallback callback;
    /**
     * 1 while the fly-out runs and 0 for a spring-back or idle; it is passed to onFactorChanged.
     */
    private int mode;

    public SwipeVerticleToDismissLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeVerticleToDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeVerticleToDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void notifyFactor() {
        int scrollY = Math.abs(getScrollY());
        if (callback != null) {
            // With height 800 and scrollY 333: 333/800*100 = 41.625, which rounds to 42 and gives
            // 0.42.
            float factor = Math.round(scrollY * 1.0f / height * 100.0f) / (float) 100;
            Logger.d(TAG, "FACTOR: " + factor);
            // Dragging past a full height would give more than 1, so the value is capped. The sign
            // was dropped above, so both directions report the same factor.
            factor = factor > 1 ? 1 : factor;
            callback.onFactorChanged(factor, mode);
        }
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Log.d("scroll", "scrollY = " + getScrollY());
    }

    /**
     * mode 1 means the dismiss fly-out. onSwipeFinished is sent once, when its scroller has
     * stopped; a spring-back (mode 0) ends without a call.
     */
    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves the content, asks for another frame and
        // reports the factor. The loop ends once the scroller is finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            notifyFactor();
        } else if (mode == 1 && callback != null) {
            Logger.d(TAG, "FACTOR: --------->finish");
            // The fly-out is over, so later draws do not report it again.
            mode = 0;
            callback.onSwipeFinished();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When swipe is disabled, children get every touch as in a plain FrameLayout.
        if (!swipeEnabled) return super.onInterceptTouchEvent(ev);

        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay steady while the content scrolls under the finger.
                downY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) ev.getRawX();
                currentY = (int) ev.getRawY();
                float absDeltaY = Math.abs(currentY - downY);
                float absXDeltaLastMove = Math.abs(currentX - lastX);
                float absDeltaYLastMove = Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                Log.d("move", "x = " + currentX + " :y= " + currentY + " :slop= " + touchSlop);
                // With a slop of 16: down at y=500 and a first move to y=520 with x changing by 3
                // gives a total of 20 > 16 and a vertical step of 20 > 3, so the drag is taken.
                if (absDeltaY > touchSlop && absDeltaYLastMove > absXDeltaLastMove) {
                    intercepted = true;
                    break;
                }
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return intercepted || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.d("move", "ACTION_UP");
                Log.d("scroll", "scrollY = " + getScrollY());
                int offset = 0;
                // Content dragged down has a negative scroll, so the target is -height. With
                // height 800 and scrollY -200, offset = -600 and the content ends at -800.
                if (getScrollY() < 0) //向下滑动，滑出内容区域
                {
                    offset = Math.abs(getScrollY()) - height;
                } else if (getScrollY() > 0) {  //向上滑动，滑出内容区域
                    // The target is +height. With height 800 and scrollY 300, offset = 500.
                    offset = height - getScrollY();
                }

                // With height 800, a drag of more than 100px dismisses and one of 100px or less
                // springs back.
                if (Math.abs(getScrollY()) > height / 8) {
                    scroller.startScroll(0, getScrollY(), 0, offset, 1000);
                    mode = 1;
                    // The invalidate leads to a draw, which calls computeScroll and starts the
                    // frame loop.
                    invalidate();
                } else {
                    scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
                    mode = 0;
                    invalidate();
                }
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                Log.d("move", "move--> y: " + currentY);
                // Moving the finger down makes lastY - currentY negative, so the content follows
                // the finger. lastY comes from the intercept step, so there is no jump at the
                // hand-over.
                scrollBy(0, lastY - currentY);
                lastX = currentX;
                lastY = currentY;
                notifyFactor();
                ret = true;
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    /**
     * With no callback set, neither progress nor the finish is reported.
     */
    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    public void setSwipeDismissEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    /**
     * factor runs from 0 to 1, and mode is 1 during the fly-out and 0 otherwise.
     */
    public interface DismissCallback {
        void onFactorChanged(float factor, int mode);

        void onSwipeFinished();
    }
}

/*
 * A ViewPager that, when enabled, declines to intercept rightward horizontal swipes while it shows
 * its first page. In every other case it uses ViewPager's normal intercept logic. Down and move
 * events track the start point and the last position in raw screen coordinates.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XViewPager extends ViewPager {
    private int downY = 0;
    private int downX = 0;
    private int lastX = 0;
    private int lastY = 0;
    private int currentX = 0;
    private int currentY = 0;
    private int touchSlop = 0;
    /**
     * Off by default; setEnableInterceptFirstItem turns it on.
     */
    private boolean interceptFirstItem = false;

    public XViewPager(Context context) {
        super(context);
        init(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                downX = (int) event.getRawX();
                lastX = downX;
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                // The total horizontal travel since down is checked against the slop, and the
                // last-step deltas decide direction and axis.
                float absDeltaX = Math.abs(currentX - downX);
                float absXDeltaLastMove = Math.abs(currentX - lastX);
                float absDeltaYLastMove = Math.abs(currentY - lastY);
                Log.d("trace_move", "current item: " + getCurrentItem() + " ,current x = " + currentX + " :last x= " + lastX);
                if (interceptFirstItem && getCurrentItem() == 0) {
                    // With a slop of 16: down at x=100 and a move to x=120, where y changed by 2
                    // since the last move, gives 20 > 16 and a mainly horizontal step, and x grew,
                    // so the pager does not intercept.
                    if (absDeltaX > touchSlop && absDeltaYLastMove < absXDeltaLastMove) {
                        // on the first page a rightward horizontal swipe is left to the parent
                        if (currentX > lastX) {
                            // This returns before lastX and lastY are updated and before ViewPager
                            // sees the event, so the next move is compared with the older
                            // position.
                            return false;
                        }
                    }
                }
                lastX = currentX;
                lastY = currentY;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setEnableInterceptFirstItem(boolean enableInterceptFirstItem) {
        this.interceptFirstItem = enableInterceptFirstItem;
    }
}

/*
 * Wraps the support-library ViewPager so that any Throwable thrown while it measures or handles
 * touches stays inside the view. Measuring then just returns, and both touch callbacks report the
 * event as not handled.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {
    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            // measuring errors are swallowed
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // If the intercept check fails it returns false, so the event goes on to the pager's
            // children and the pager does not take it over.
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Throwable e) {
            return false;
        }
    }

}

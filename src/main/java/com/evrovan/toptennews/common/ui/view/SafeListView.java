/*
 * A ListView that catches NullPointerException and IndexOutOfBoundsException from the base class's
 * touch dispatch and layout, and IndexOutOfBoundsException from its per-item accessibility setup,
 * so those errors never leave the view. Each override calls the base method and, when one of the
 * listed exceptions is thrown, drops it and returns a fixed default. Other exception types still
 * propagate.
 */
package com.evrovan.toptennews.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

public class SafeListView extends ListView{
    public SafeListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public SafeListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeListView(final Context context) {
        super(context);
    }

    /**
     * If the base throws, info is left holding whatever was filled in before the failure.
     */
    @Override
    public void onInitializeAccessibilityNodeInfoForItem(final View view, final int position, final AccessibilityNodeInfo info) {
        try {
            super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
        }catch (IndexOutOfBoundsException ex) {
            // ignore
        }
    }

    /**
     * A swallowed exception makes the event count as unhandled, so false is returned to the
     * parent.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        }
        catch (NullPointerException |IndexOutOfBoundsException ex) {
            // ignore
        }
        return false;
    }

    /**
     * An exception cuts the base layout pass short and leaves children at their previous
     * positions; no retry is scheduled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        }catch (NullPointerException |IndexOutOfBoundsException ex) {
            // ignore
        }
    }


}

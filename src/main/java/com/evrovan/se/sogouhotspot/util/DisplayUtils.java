/*
 * Adds Context-based conversions and screen sizes read from display metrics to DisplayUtil, plus a
 * walk up the view tree that finds a view's offset inside an ancestor.
 */
package com.evrovan.se.sogouhotspot.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

/**
 * The util package's name for DisplayUtil; it adds the Context-based conversions.
 */
public class DisplayUtils extends DisplayUtil {
    public static float dpToPx(Context context, float dp) {
        // Scales by the display density: 10 dp at density 2 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Writes child's left/top offset inside root into out, adding up the positions (less the
     * scroll) of every parent between them.
     */
    public static void getLocationInRoot(View child, View root, int[] out) {
        int x = 0;
        int y = 0;
        View view = child;
        // Stops at root without adding root's own position; if root is not an ancestor, the walk
        // goes on to the top of the tree.
        while (view != null && view != root) {
            // Each view adds its own left minus its own scrollX: a child at left 10 under a parent
            // at left 20 with scrollX 5, below root, gives x = 25.
            x += view.getLeft() - view.getScrollX();
            y += view.getTop() - view.getScrollY();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        // out must hold at least two ints.
        out[0] = x;
        out[1] = y;
    }
}

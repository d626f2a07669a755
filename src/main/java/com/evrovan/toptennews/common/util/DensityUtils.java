/*
 * Turns dp values into pixels using the display metrics of the given context's resources.
 */
package com.evrovan.toptennews.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels for the given context's display.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        // At density 2.0, 16 dp gives 32.0 px. The result is a float and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * This is the same conversion as dpToPx under another name.
     */
    public static float dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}

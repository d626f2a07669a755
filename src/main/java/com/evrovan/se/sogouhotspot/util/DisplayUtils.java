package com.evrovan.se.sogouhotspot.util;

import android.content.Context;
import android.util.TypedValue;

import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

/**
 * The util package's name for DisplayUtil; it adds the Context-based conversions.
 */
public class DisplayUtils extends DisplayUtil {
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

/*
 * Tells light from dark system notification surfaces by the text colour the system uses on them.
 */
package com.evrovan.se.sogouhotspot.Util;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;

/**
 * What the system's own surfaces look like, for views drawn on them.
 */
public class ThemeUtil {
    /**
     * Whether notifications sit on a dark background: the system draws their titles light then.
     */
    public static boolean isDarkTheme(Context context) {
        // A white title has luminance 1 and gives true; a black one has 0 and gives false.
        return ColorUtils.calculateLuminance(DisplayUtil.getNotificationColors(context)[0]) > 0.5;
    }
}

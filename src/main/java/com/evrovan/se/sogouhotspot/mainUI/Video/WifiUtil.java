/*
 * Answers whether to warn before playing over mobile data; the context argument is never read, so
 * the result never depends on it.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;

/**
 * Whether the player asks before it plays over mobile data. The app has no setting that turns
 * the question off, so it is always asked.
 */
public class WifiUtil {

    public static boolean shouldWarnMobileData(Context context) {
        return true;
    }
}

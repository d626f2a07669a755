package com.evrovan.se.sogouhotspot.Util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * Screen and window helpers.
 */
public class DisplayUtil {
    /**
     * Lets the activity show over the lock screen, turns the screen on and dismisses a keyguard
     * that needs no credentials.
     */
    public static void unlockScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * dp to pixels on the device's display; the list pages size code-made views with it.
     */
    public static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static float toPixelSize(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return (int) (dp(dp) + 0.5f);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * sp to pixels, following the user's font scale.
     */
    public static float toScaledPixelSize(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Rows of the mixed "推荐" feed come from several sources; their titles may carry line breaks
     * and runs of spaces, which are folded to single spaces for the one-line-per-idea list.
     */
    public static void decorate(NewsItem item) {
        if (item != null && item.title != null) {
            item.title = item.title.trim().replaceAll("\\s+", " ");
        }
    }

    /**
     * Drops the pressed/checked look of the list's rows; a position of 0 or more is then selected.
     */
    public static void clearSelection(ListView listView, int position) {
        listView.clearChoices();
        if (position >= 0) {
            listView.setSelection(position);
        }
        for (int i = 0; i < listView.getChildCount(); ++i) {
            listView.getChildAt(i).setPressed(false);
        }
        listView.setPressed(false);
    }
}

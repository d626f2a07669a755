package com.evrovan.se.sogouhotspot.stats;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports the app's usage events to the analytics service (umeng).
 */
public class StatisticsReporter {
    /**
     * What the user did with the "new stories" tip over the list.
     */
    public enum TipAction {
        Show,
        Click,
        Dismiss
    }

    public static void report(TipAction action) {
        onEvent("refresh_tip", action.name());
    }

    /**
     * A GIF of the GIF channel started playing: trigger 0 = autoplay, 1 = the user's tap; the
     * label also names the network it played on.
     */
    public static void logGifPlay(int trigger, NetworkUtils.NetworkType networkType) {
        onEvent("gif_play", (trigger == 0 ? "auto" : "tap") + "_" + networkType);
    }

    /**
     * Events need a Context; the activity on top serves, and with none alive there is nothing to
     * report about.
     */
    private static void onEvent(String eventId, String label) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null)
            MobclickAgent.onEvent(activity.getApplicationContext(), eventId, label);
    }
}

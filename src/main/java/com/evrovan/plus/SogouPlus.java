/*
 * Keeps the app id and channel and sums foreground time in static fields. onResume stamps the
 * wall-clock start, and onPause adds the elapsed span and then resets the stamp.
 */
package com.evrovan.plus;

import android.content.Context;

/**
 * The app's usage statistics front: it knows the app id and release channel and counts the time
 * pages are in front (onResume to onPause). Nothing is sent anywhere.
 */
public class SogouPlus {
    private static String appId;
    private static String channel;
    private static long resumedAt;
    private static long foregroundMillis;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static void onResume(Context context) {
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        // Zero means no span is open, so a pause without a matching resume, or a second pause in a
        // row, adds nothing.
        if (resumedAt > 0) {
            foregroundMillis += System.currentTimeMillis() - resumedAt;
            resumedAt = 0;
        }
    }
}

/*
 * Keeps a per-url view counter in one of two preferences files, chosen by how the video detail
 * page was reached.
 */
package com.evrovan.se.sogouhotspot.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.SeNewsApplication;

/**
 * Counts the views of each video's detail page, kept for the app's next start: those opened from
 * another video's related list ("about") apart from the others.
 */
public class StartupDataLoader {
    private static final String VIDEO_VIEWS = "video_views";
    private static final String ABOUT_VIDEO_VIEWS = "about_video_views";

    public static void onVideoViewed(String url) {
        count(VIDEO_VIEWS, url);
    }

    public static void onAboutVideoViewed(String url) {
        count(ABOUT_VIDEO_VIEWS, url);
    }

    private static void count(String file, String url) {
        SharedPreferences views = SeNewsApplication.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
        // The url itself is the key; the first view stores 1 and the next stores 2.
        views.edit().putInt(url, views.getInt(url, 0) + 1).apply();
    }
}

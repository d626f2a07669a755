/*
 * The activities' lifecycle callbacks feed two pieces of state under one lock. A count of started
 * activities decides whether the app is in the foreground, and a weak reference holds the last
 * resumed activity until that same activity pauses.
 */
package com.evrovan.se.sogouhotspot.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Follows the activities through start/resume/pause/stop, to know whether the app is in the
 * foreground and which activity the user sees.
 */
public class AppSession {
    private static final AppSession instance = new AppSession();
    private int startedCount;
    /**
     * Weak, so holding it here never keeps a finished activity alive.
     */
    private WeakReference<Activity> resumed = new WeakReference<Activity>(null);

    public static AppSession getInstance() {
        return instance;
    }

    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    public synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<Activity>(activity);
    }

    public synchronized void onActivityPaused(Activity activity) {
        // Only the activity that is held can clear it, so a late pause from another activity
        // leaves the current one in place.
        if (resumed.get() == activity)
            resumed.clear();
    }

    public synchronized void onActivityStopped(Activity activity) {
        // The count never goes below zero, even if a stop arrives without its start.
        if (startedCount > 0)
            startedCount--;
    }

    /**
     * True while at least one activity is started.
     */
    public synchronized boolean isInForeground() {
        return startedCount > 0;
    }

    /**
     * The activity between onResume and onPause, or null.
     */
    public synchronized Activity getResumedActivity() {
        return resumed.get();
    }
}

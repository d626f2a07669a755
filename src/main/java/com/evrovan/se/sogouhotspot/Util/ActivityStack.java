/*
 * One shared instance guards the list with its own lock, so activities can be added, removed and
 * queried from any thread.
 */
package com.evrovan.se.sogouhotspot.Util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created; the last one is on top.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity) {
        // contains keeps each activity in the list once, so adding it again does not move it to
        // the top.
        if (!activities.contains(activity))
            activities.add(activity);
    }

    /**
     * Drops the activity; with finish set it is also finished, unless already finishing.
     */
    public synchronized void remove(Activity activity, boolean finish) {
        activities.remove(activity);
        // Finishing happens even when the activity was not in the list; a null activity throws
        // here.
        if (finish && !activity.isFinishing())
            activity.finish();
    }

    public synchronized boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    public synchronized Activity getTopActivity() {
        // null when the list is empty, so callers have to check before use.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}

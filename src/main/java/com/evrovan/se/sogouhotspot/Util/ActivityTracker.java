/*
 * Forwards each of the four visibility steps unchanged to the shared AppSession; a screen has to
 * call all four from its matching lifecycle callbacks, in lifecycle order, for AppSession to hear
 * every change.
 */
package com.evrovan.se.sogouhotspot.Util;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.util.AppSession;

/**
 * The BaseActivity screens' entry to AppSession, which follows every activity's visibility.
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void onStart(Activity activity) {
        AppSession.getInstance().onActivityStarted(activity);
    }

    public void onResume(Activity activity) {
        AppSession.getInstance().onActivityResumed(activity);
    }

    public void onPause(Activity activity) {
        AppSession.getInstance().onActivityPaused(activity);
    }

    public void onStop(Activity activity) {
        AppSession.getInstance().onActivityStopped(activity);
    }
}

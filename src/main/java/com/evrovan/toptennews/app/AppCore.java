/*
 * Counts activities that are started but not yet stopped, in a process-wide singleton, and tells
 * SeNewsApplication when the app moves between foreground and background. The counts mean nothing
 * until init registers the callbacks. The first start marks the app active and in front; the last
 * stop marks it in the background.
 */
package com.evrovan.toptennews.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Follows the app's activities so the Application's foreground state (isInBackground,
 * getLastActiveTime) tracks what the user sees.
 */
public class AppCore implements Application.ActivityLifecycleCallbacks {
    private static final AppCore instance = new AppCore();

    private Application application;
    /**
     * Activities between onActivityStarted and onActivityStopped; 0 means none is visible.
     */
    private int startedActivities;

    public static AppCore getInstance() {
        return instance;
    }

    public synchronized void init(Application app) {
        // Registered once per process, even if init is called again.
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first visible activity brings the app to the front.
        if (startedActivities++ == 0) {
            SeNewsApplication.setInBackground(false);
            SeNewsApplication.markActive();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The last visible activity gone means the app went to the background.
        if (startedActivities > 0 && --startedActivities == 0) {
            SeNewsApplication.setInBackground(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

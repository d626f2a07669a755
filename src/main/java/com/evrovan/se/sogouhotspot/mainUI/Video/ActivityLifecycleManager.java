/*
 * Forwards activity creation and destruction to ActivityStack. It offers two sets of names for the
 * same two operations, so base screens and video screens can report to one place.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.Util.ActivityStack;

/**
 * The ActivityBase screens' entry to ActivityStack, which holds every live activity.
 */
public class ActivityLifecycleManager {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();

    public static ActivityLifecycleManager getInstance() {
        return instance;
    }

    public void onActivityCreated(Activity activity) {
        ActivityStack.getInstance().add(activity);
    }

    /**
     * Drops the activity from the stack; with finish set it is also finished.
     */
    public void onActivityDestroyed(Activity activity, boolean finish) {
        // Whether the activity is also finished is left to ActivityStack.remove through the finish
        // flag.
        ActivityStack.getInstance().remove(activity, finish);
    }

    /** The video screens' name for onActivityCreated; the stack keeps each activity once. */
    public void handleEnter(Activity activity) {
        // Same effect as onActivityCreated.
        onActivityCreated(activity);
    }

    /** The video screens' name for onActivityDestroyed. */
    public void handleExit(Activity activity, boolean finish) {
        // Same effect as onActivityDestroyed with the same finish flag.
        onActivityDestroyed(activity, finish);
    }
}

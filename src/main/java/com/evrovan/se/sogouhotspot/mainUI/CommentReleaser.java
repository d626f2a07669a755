/*
 * Holds an activity until release; publish, and its alias open, start the login screen with a
 * slide transition. After release the reference is dropped and both calls do nothing.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.R;

/**
 * Sends a logged-out writer to the login screen; the page's onResume carries on with the pending
 * comment afterwards.
 */
public class CommentReleaser {
    private Activity activity;

    public CommentReleaser(Activity activity) {
        this.activity = activity;
    }

    public void publish() {
        if (activity != null) {
            // Named by class name: the login screen belongs to the profile pages.
            activity.startActivity(new Intent().setClassName(activity, "com.evrovan.se.sogouhotspot.mainUI.LoginActivity"));
            // Must follow startActivity to apply to that transition.
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public void open() {
        publish();
    }

    public void release() {
        activity = null;
    }
}

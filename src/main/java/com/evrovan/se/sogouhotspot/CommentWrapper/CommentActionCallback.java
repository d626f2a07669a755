/*
 * A single callback telling whether an action on a comment, such as approve, succeeded.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.app.Activity;

/**
 * Result of an action (approve) on a comment.
 */
public interface CommentActionCallback {
    void onActionDone(Activity activity, boolean ok);
}

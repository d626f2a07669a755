/*
 * The raw post result that CommentApi adapts to each caller's callback form.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.app.Activity;

/**
 * Result of posting a comment; commentId is -1 on failure.
 */
public interface CommentSubmitCallback {
    void onSubmitted(Activity activity, long topicId, long commentId);
}

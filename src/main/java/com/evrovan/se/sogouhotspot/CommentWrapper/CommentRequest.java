/*
 * The namespace for the detail pages' post callback, which CommentApi.postComment calls with the
 * topic id and the new comment id.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * Callback types of comment requests made by the detail pages.
 */
public class CommentRequest {
    /**
     * A negative comment id means the post failed.
     */
    public interface CommentSubmitCallback {
        void onCommentSubmitted(long topicOrSessionId, long commentId);
    }
}

/*
 * Holds the post callback and the nested count listener that CommentAdapter calls after every list
 * change.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * Listener types of comment lists.
 */
public interface CommentCallback {
    void onCommentPosted(long id);

    /**
     * Told the comment count after every change of a list.
     */
    interface CountListener {
        void onCommentListChanged(int count);
    }
}

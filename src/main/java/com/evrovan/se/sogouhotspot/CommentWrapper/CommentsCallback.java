/*
 * Receives each loaded comment page together with its key and a count.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * A page of comments (topic comments, replies or the user's own); list is null on failure.
 */
public interface CommentsCallback {
    void onCommentsLoaded(String id, CommentItem list, int count);
}

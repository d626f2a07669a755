/*
 * Receives the comment count that CommentCountListener reads from a count response.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * Result of a comment count request; -1 on failure.
 */
public interface TopicCountCallback {
    void onCountLoaded(int count);
}

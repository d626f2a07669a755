/*
 * Receives a loaded topic from TopicLoadListener, keyed by the source id the caller passed in.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * Result of loading a topic: its id (null on failure), comment count, hot and newest comments.
 */
public interface TopicLoadCallback {
    void onTopicLoaded(String topicSourceId, String topicId, int count, CommentItem hots, CommentItem latest);
}

/*
 * A static map from source id to cache object, guarded by synchronized static methods. get returns
 * the stored cache or a fresh one that is not stored, so only put makes a cache shared, and clear
 * drops it. load asks CommentApi for the topic and passes the result on without the source id.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One article's comment topic, kept per source id while its detail pages are open.
 */
public class CommentCache {
    private static final Map<String, CommentCache> caches = new HashMap<>();

    private final String sourceId;

    public interface CommentCallback {
        void onCommentsLoaded(String topicId, int count, CommentItem hot, CommentItem latest);
    }

    private CommentCache(String sourceId) {
        this.sourceId = sourceId;
    }

    public static synchronized CommentCache get(Context context, String sourceId) {
        // A null source id never touches the map and gets a new cache on every call.
        CommentCache cache = sourceId == null ? null : caches.get(sourceId);
        // A fresh cache is returned without being stored, so two calls give different objects
        // until put is called.
        return cache != null ? cache : new CommentCache(sourceId);
    }

    public static synchronized void put(String sourceId, CommentCache cache) {
        if (sourceId != null) {
            caches.put(sourceId, cache);
        }
    }

    public static synchronized void clear(String sourceId) {
        if (sourceId != null) {
            caches.remove(sourceId);
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Loads the topic (by source id, else by url) and hands over its id as a decimal string, the
     * count and the hot and newest comments.
     */
    public void load(String url, String title, final CommentCallback callback) {
        CommentApi.loadTopic(sourceId, url, title, new TopicLoadCallback() {
            @Override
            public void onTopicLoaded(String topicSourceId, String topicId, int count, CommentItem hots, CommentItem latest) {
                callback.onCommentsLoaded(topicId, count, hots, latest);
            }
        });
    }
}

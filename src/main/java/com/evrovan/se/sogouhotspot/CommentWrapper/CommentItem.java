/*
 * Holds a page of comments and the total the service reported. The nested Entry and CommentInfo
 * add only a constructor and a metadata setter to CommentData.CommentInfo, so all three are one
 * entity under different names.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A list of comments as one request returned it, plus the total the service reported.
 */
public class CommentItem implements Serializable {
    /**
     * Always created, so callers can iterate it without a null check.
     */
    public final List<CommentInfo> comments = new ArrayList<>();
    public int total;

    /** The form a row hands to the replies screen; the same entity. */
    public static class Entry extends CommentData.CommentInfo {
    }

    public static class CommentInfo extends Entry {
        public CommentInfo(String userName, String avatarUrl, String content, Date time, long id, long approveCount,
                           long replyCount, long parentId, long topicId) {
            this.userName = userName;
            this.avatarUrl = avatarUrl;
            this.content = content;
            this.time = time;
            this.id = id;
            this.approveCount = approveCount;
            this.replyCount = replyCount;
            this.parentId = parentId;
            this.topicId = topicId;
        }

        /**
         * The only field that can change after construction.
         */
        public void setMetadata(String metadata) {
            this.metadata = metadata;
        }
    }
}

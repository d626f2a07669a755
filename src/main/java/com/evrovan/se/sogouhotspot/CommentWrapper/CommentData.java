/*
 * The base comment entity. CommentItem.CommentInfo's constructor fills its protected fields, and
 * everything else reads them only through the getters. It is Serializable so it can be passed as a
 * serialized object.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import java.io.Serializable;
import java.util.Date;

/**
 * Holder of the comment entity, the one form every list, adapter and screen reads.
 */
public class CommentData {

    public static class CommentInfo implements Serializable {
        protected String userName;
        protected String avatarUrl;
        protected String content;
        protected Date time;
        protected long id;
        /**
         * The count from the service. Rows add one when this device approved the comment.
         */
        protected long approveCount;
        protected long replyCount;
        /**
         * parentId and topicId tie a reply to the comment and the topic it belongs to.
         */
        protected long parentId;
        protected long topicId;
        protected String metadata;

        public long getId() {
            return id;
        }

        /**
         * Returns the same value as getId.
         */
        public long getCommentId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getContent() {
            return content;
        }

        public Date getTime() {
            return time;
        }

        public long getApproveCount() {
            return approveCount;
        }

        public long getReplyCount() {
            return replyCount;
        }

        public long getParentId() {
            return parentId;
        }

        public long getTopicId() {
            return topicId;
        }

        /** The news JSON sent with the comment, or null. */
        public String getMetadata() {
            return metadata;
        }
    }
}

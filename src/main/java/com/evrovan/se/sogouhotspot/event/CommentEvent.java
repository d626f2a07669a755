/*
 * Immutable; the constructor assigns the one comment to both fields, so a receiver may read either
 * and get the same object.
 */
package com.evrovan.se.sogouhotspot.event;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;

/**
 * Posted on the default EventBus when a comment was approved, so every list showing it updates.
 * Both fields hold the same comment (the lists read one or the other).
 */
public class CommentEvent {
    public final CommentItem.CommentInfo commentInfo;
    public final CommentItem.CommentInfo comment;

    public CommentEvent(CommentItem.CommentInfo comment) {
        this.commentInfo = comment;
        this.comment = comment;
    }
}

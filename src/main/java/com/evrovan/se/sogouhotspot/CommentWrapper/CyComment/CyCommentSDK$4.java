package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentsCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

/**
 * Topic comments listener that reports to val$commentsListener.
 */
class CyCommentSDK$4 implements CyanRequestListener<TopicCommentsResp> {

    final /* synthetic */ CyCommentSDK this$0;
    final /* synthetic */ CommentsCallback val$commentsListener;


    CyCommentSDK$4(CyCommentSDK cyCommentSDK, CommentsCallback commentsCallback) {

        this.this$0 = cyCommentSDK;
        this.val$commentsListener = commentsCallback;
    }


    public void onRequestFailed(CyanException e) {
        // On failure the topic id and list are null and the count is -1. This differs from the
        // topic load failure, which passes 0.
        this.val$commentsListener.onCommentsLoaded(null, null, -1);
    }


    public void onRequestSucceeded(TopicCommentsResp topicCommentsResp) {
        // The long topic_id is passed on as its decimal string.
        this.val$commentsListener.onCommentsLoaded(Long.valueOf(topicCommentsResp.topic_id).toString(), CyCommentSDK.access$2700(this.this$0, topicCommentsResp.comments), topicCommentsResp.cmt_sum);
    }

}

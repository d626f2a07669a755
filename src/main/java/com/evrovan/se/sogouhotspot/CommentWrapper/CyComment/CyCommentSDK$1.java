package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import com.evrovan.se.sogouhotspot.CommentWrapper.TopicLoadCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Topic load listener. Its result goes to val$listener under val$topicSourceId.
 */
class CyCommentSDK$1 implements CyanRequestListener<TopicLoadResp> {

    final /* synthetic */ CyCommentSDK this$0;
    final /* synthetic */ TopicLoadCallback val$listener;

    final /* synthetic */ String val$topicSourceId;


    CyCommentSDK$1(CyCommentSDK cyCommentSDK, TopicLoadCallback topicLoadCallback, String str) {

        this.this$0 = cyCommentSDK;
        this.val$listener = topicLoadCallback;
        this.val$topicSourceId = str;
    }


    public void onRequestFailed(CyanException e) {
        // On failure the callback gets a null topic id, null lists and a count of 0.
        this.val$listener.onTopicLoaded(this.val$topicSourceId, null, 0, null, null);
    }


    public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
        // topic_id becomes its decimal string, for example 12345 becomes "12345". hots and
        // comments pass through the same conversion.
        this.val$listener.onTopicLoaded(this.val$topicSourceId, new Long(topicLoadResp.topic_id).toString(), topicLoadResp.cmt_sum, CyCommentSDK.access$2700(this.this$0, topicLoadResp.hots), CyCommentSDK.access$2700(this.this$0, topicLoadResp.comments));
    }

}

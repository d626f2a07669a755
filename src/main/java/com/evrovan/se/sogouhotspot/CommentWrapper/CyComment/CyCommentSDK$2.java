package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import com.evrovan.se.sogouhotspot.CommentWrapper.TopicCountCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;

/**
 * Passes a topic comment count to val$countListener.
 */
class CyCommentSDK$2 implements CyanRequestListener<TopicCountResp> {

    final /* synthetic */ CyCommentSDK this$0;
    final /* synthetic */ TopicCountCallback val$countListener;


    CyCommentSDK$2(CyCommentSDK cyCommentSDK, TopicCountCallback topicCountCallback) {

        this.this$0 = cyCommentSDK;
        this.val$countListener = topicCountCallback;
    }


    public void onRequestFailed(CyanException e) {
        // -1 marks a failed request, so it can't be mistaken for a real count of 0.
        this.val$countListener.onCountLoaded(-1);
    }


    public void onRequestSucceeded(TopicCountResp topicCountResp) {
        this.val$countListener.onCountLoaded(topicCountResp.count);
    }

}

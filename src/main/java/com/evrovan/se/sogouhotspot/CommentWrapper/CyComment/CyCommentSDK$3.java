package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentSubmitCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * Submit listener. It hands the activity and source id back together with the id of the new
 * comment.
 */
class CyCommentSDK$3 implements CyanRequestListener<SubmitResp> {

    final /* synthetic */ Activity val$activity;

    final /* synthetic */ CyCommentSDK this$0;

    final /* synthetic */ long val$sourceId;
    final /* synthetic */ CommentSubmitCallback val$submitListener;


    CyCommentSDK$3(CyCommentSDK cyCommentSDK, CommentSubmitCallback commentSubmitCallback, Activity activity, long j) {

        this.this$0 = cyCommentSDK;
        this.val$submitListener = commentSubmitCallback;
        this.val$activity = activity;
        this.val$sourceId = j;
    }


    public void onRequestFailed(CyanException e) {
        // On failure -1L is passed where the new comment id would go.
        this.val$submitListener.onSubmitted(this.val$activity, this.val$sourceId, -1L);
    }


    public void onRequestSucceeded(SubmitResp submitResp) {
        this.val$submitListener.onSubmitted(this.val$activity, this.val$sourceId, submitResp.id);
    }

}

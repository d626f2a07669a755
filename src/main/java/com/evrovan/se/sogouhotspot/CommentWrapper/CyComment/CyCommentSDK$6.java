package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentActionCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

/**
 * Comment action listener. The outcome is reduced to a boolean and the response body is never
 * read.
 */
class CyCommentSDK$6 implements CyanRequestListener<CommentActionResp> {

    final /* synthetic */ Activity val$activity;

    final /* synthetic */ CyCommentSDK this$0;
    final /* synthetic */ CommentActionCallback val$actionListener;


    CyCommentSDK$6(CyCommentSDK cyCommentSDK, CommentActionCallback commentActionCallback, Activity activity) {

        this.this$0 = cyCommentSDK;
        this.val$actionListener = commentActionCallback;
        this.val$activity = activity;
    }


    public void onRequestFailed(CyanException e) {
        this.val$actionListener.onActionDone(this.val$activity, false);
    }


    public void onRequestSucceeded(CommentActionResp commentActionResp) {
        this.val$actionListener.onActionDone(this.val$activity, true);
    }

}

package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentsCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;

/**
 * Reply listener. Its results are keyed by val$parentId, not by a topic id.
 */
class CyCommentSDK$7 implements CyanRequestListener<CommentReplyResp> {

    final /* synthetic */ CyCommentSDK this$0;
    final /* synthetic */ String val$parentId;
    final /* synthetic */ CommentsCallback val$repliesListener;


    CyCommentSDK$7(CyCommentSDK cyCommentSDK, CommentsCallback commentsCallback, String str) {

        this.this$0 = cyCommentSDK;
        this.val$repliesListener = commentsCallback;
        this.val$parentId = str;
    }


    public void onRequestFailed(CyanException e) {
        this.val$repliesListener.onCommentsLoaded(this.val$parentId, null, -1);
    }


    public void onRequestSucceeded(CommentReplyResp commentReplyResp) {
        // The count is -1 even on success, because no total is read from the reply response.
        this.val$repliesListener.onCommentsLoaded(this.val$parentId, CyCommentSDK.access$2700(this.this$0, commentReplyResp.comments), -1);
    }

}

package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentsCallback;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

/**
 * User comments listener. It never passes a topic id.
 */
class CyCommentSDK$8 implements CyanRequestListener<UserCommentResp> {

    final /* synthetic */ CyCommentSDK this$0;
    final /* synthetic */ CommentsCallback val$userCommentsListener;


    CyCommentSDK$8(CyCommentSDK cyCommentSDK, CommentsCallback commentsCallback) {

        this.this$0 = cyCommentSDK;
        this.val$userCommentsListener = commentsCallback;
    }


    public void onRequestFailed(CyanException e) {
        // On failure the count is 0, not the -1 used elsewhere, so it looks the same as a user
        // with no comments.
        this.val$userCommentsListener.onCommentsLoaded(null, null, 0);
    }


    public void onRequestSucceeded(UserCommentResp userCommentResp) {
        this.val$userCommentsListener.onCommentsLoaded(null, this.this$0.convertComments(userCommentResp.comments), userCommentResp.total_number);
    }

}

/*
 * Adds only addComment to the shared comment adapter. It inserts at index 0, so a comment the user
 * just posted shows above the ones already loaded.
 */
package com.evrovan.se.sogouhotspot.mixToutiao.ui;

import android.content.Context;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAdapter;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;

/**
 * The comment list of mixed-feed news, where a posted comment is put on top at once.
 */
public class ToutiaoCommentAdapter extends CommentAdapter {
    public ToutiaoCommentAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void addComment(CommentItem.CommentInfo comment) {
        insert(comment, 0);
    }
}

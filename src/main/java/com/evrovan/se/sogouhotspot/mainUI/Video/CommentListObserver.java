/*
 * Registered as an observer of the comment list's data, it calls the detail activity on every
 * change so the empty-comment hint stays in step with the list.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.database.DataSetObserver;

/**
 * Hides the detail page's "no comments" sign once its comment list has comments.
 */
class CommentListObserver extends DataSetObserver {
    private final VideoDetailActivity activity;

    CommentListObserver(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.updateEmptyCommentHint();
    }
}

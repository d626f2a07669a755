package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;

import com.evrovan.se.sogouhotspot.R;

/**
 * "Share" in the settings popup shows the row of share platforms.
 */
class ShareClickListener implements View.OnClickListener {
    private final CommentBarInCommentList bar;
    private final View popup;

    ShareClickListener(CommentBarInCommentList bar, View popup) {
        this.bar = bar;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
    }
}

/*
 * Sends the tapped view's id to the bar's current callback, so every share button can share one
 * listener; nothing happens when no callback is set.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;

/**
 * A share platform button: the page shares to the platform of that view id.
 */
class ShareItemClickListener implements View.OnClickListener {
    private final CommentBarInCommentList bar;

    ShareItemClickListener(CommentBarInCommentList bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.callback != null) {
            bar.callback.onSharePlatformClicked(v.getId());
        }
    }
}

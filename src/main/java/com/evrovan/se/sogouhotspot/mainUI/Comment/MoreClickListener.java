/*
 * Forwards a tap on the bar's more button to showSharePopup of the bar given at construction; the
 * tapped view itself is not used.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;

/**
 * The bar's "more" button opens the settings popup.
 */
class MoreClickListener implements View.OnClickListener {
    private final CommentBarInCommentList bar;

    MoreClickListener(CommentBarInCommentList bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.showSharePopup();
    }
}

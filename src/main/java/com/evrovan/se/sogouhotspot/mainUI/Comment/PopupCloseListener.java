package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the popup's backdrop closes it.
 */
class PopupCloseListener implements View.OnClickListener {
    private final CommentBarInCommentList bar;
    private final PopupWindow window;

    PopupCloseListener(CommentBarInCommentList bar, PopupWindow window) {
        this.bar = bar;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}

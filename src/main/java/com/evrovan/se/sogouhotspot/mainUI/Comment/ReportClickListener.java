/*
 * Reads the callback from the bar at tap time, so a callback set after this listener was made is
 * still used; with none, the tap is ignored.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;

/**
 * "Report" in the settings popup: the page handles it.
 */
class ReportClickListener implements View.OnClickListener {
    private final CommentBarInCommentList bar;

    ReportClickListener(CommentBarInCommentList bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.callback != null) {
            bar.callback.onReportClick();
        }
    }
}

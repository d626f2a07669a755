/*
 * Adds to the editor dialog a handle on its comment_progress bar, looked up once after the parent
 * constructor runs, so callers can change that bar's visibility.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.EditorDialog;

/**
 * 带Progress的评论dialog
 */
public abstract class CommentProgressDialog extends EditorDialog {

    private ProgressBar progressBar;

    public CommentProgressDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.comment_progress);
    }

    /**
     * Does nothing when the layout had no comment_progress view, since the field stays null.
     */
    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}

/*
 * Drives a spinner and one message line from a single loading flag: startLoading and onFinish flip
 * it, and applyState copies it onto the views that initViews finds.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * Centred dialog with a spinner and a message: startLoading shows the progress message, onFinish
 * hides the spinner and shows the done message. Either may be called before the first show; the
 * state is applied once the views exist.
 */
public abstract class CenterProgressDialog extends CenterDialog {
    /**
     * These view fields have no initialiser, so the values initViews assigns during the super
     * constructor are kept.
     */
    private ProgressBar progressBar;
    private TextView messageView;
    private boolean loading = true;

    public CenterProgressDialog(Context context) {
        super(context);
    }

    protected abstract int getProgressMessage();

    protected abstract int getDoneMessage();

    /**
     * Hook for cancel/outside-touch settings, called once when the views are set up.
     */
    protected void configureDialog() {
    }

    public void startLoading() {
        loading = true;
        applyState();
    }

    public void onFinish() {
        loading = false;
        applyState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_center_progress;
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        // Comes after the view lookups and before the first applyState, so the hook sees the found
        // views and the state is applied after its settings.
        configureDialog();
        applyState();
    }

    private void applyState() {
        // Null until initViews has run; the flag is still stored, and initViews applies it. Both
        // messages are string resource ids.
        if (messageView == null) {
            return;
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setText(loading ? getProgressMessage() : getDoneMessage());
    }
}

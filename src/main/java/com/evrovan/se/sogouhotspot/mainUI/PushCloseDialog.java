/*
 * A centred confirm dialog whose layout and button wiring come from CenterDialog hooks. Each
 * button press becomes one listener call.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;

/**
 * Asks before a notification option is turned off. The buttons only tell the listener; it closes
 * the dialog.
 */
public class PushCloseDialog extends CenterDialog implements View.OnClickListener {
    public interface PushCloseListener {
        void onCancel();

        void onConfirm();
    }

    private PushCloseListener listener;

    public PushCloseDialog(Context context) {
        super(context);
    }

    /**
     * Looks up a view of the dialog's own layout, so that layout must already be set or
     * findViewById finds nothing.
     */
    public void setContent(int resId) {
        ((TextView) findViewById(R.id.message)).setText(resId);
    }

    public void setListener(PushCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a press does nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.confirm) {
            listener.onConfirm();
        } else {
            // Any clicked view other than confirm counts as cancel.
            listener.onCancel();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_push_close;
    }
}

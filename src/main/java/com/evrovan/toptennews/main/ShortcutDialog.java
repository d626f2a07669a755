/*
 * Shows a modal confirm and cancel dialog that neither the back key nor an outside touch can
 * close. It forwards button clicks to an optional ActionListener and records the raw screen
 * position of each touch on either button through TouchRecorder. Subclasses swap the layout
 * through getLayoutId, so that layout must contain the confirm and cancel views or initView fails.
 */
package com.evrovan.toptennews.main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;
import com.evrovan.toptennews.touch.TouchRecorder;

public class ShortcutDialog extends CenterDialog implements View.OnClickListener, View.OnTouchListener {

    public interface ActionListener {
        void onCancel();

        void onConfirm();
    }

    private ActionListener listener;

    public ShortcutDialog(Context context) {
        super(context);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shortcut;
    }

    @Override
    protected void initView() {
        super.initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnTouchListener(this);
        findViewById(R.id.cancel).setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.confirm:
                    listener.onConfirm();
                    break;
                case R.id.cancel:
                    listener.onCancel();
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        TouchRecorder.recordTouch(x, y);
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}

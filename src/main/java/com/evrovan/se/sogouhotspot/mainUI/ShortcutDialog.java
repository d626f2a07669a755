/*
 * Shows a centered confirm-or-cancel dialog that the back key and outside touches cannot close, so
 * the user has to press one of its two buttons. Both buttons share one click handler that forwards
 * the choice to the listener by view id; the dialog does not dismiss itself, so the listener has
 * to close it.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;

public class ShortcutDialog extends CenterDialog implements View.OnClickListener {

    private ShortcutListener listener;

    public void setListener(ShortcutListener listener) {
        this.listener = listener;
    }

    public interface ShortcutListener {
        void onConfirm();
        void onCancel();
    }

    public ShortcutDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing, and the dialog cannot be left by back or
        // an outside touch either.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.confirm:
                    listener.onConfirm();
                    break;
                case R.id.cancel:
                    listener.onCancel();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        // Both flags are set so that only the two buttons can end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shortcut;
    }
}

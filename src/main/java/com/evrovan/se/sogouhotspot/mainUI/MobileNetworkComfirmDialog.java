/*
 * Centered dialog with confirm and cancel download buttons that forwards each tap to the
 * ConfirmListener set through setListener.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;

public class MobileNetworkComfirmDialog extends CenterDialog implements View.OnClickListener {
    private ConfirmListener listener;

    public MobileNetworkComfirmDialog(Context context) {
        super(context);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_network_confirm;
    }

    @Override
    protected void bindViews() {
        // Both buttons share this class's onClick, which tells them apart by view id.
        findViewById(R.id.confirm_download).setOnClickListener(this);
        findViewById(R.id.cancel_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored; nothing in this class closes the dialog, so that
        // is left to the listener.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.confirm_download:
                    listener.onConfirm();
                    break;
                case R.id.cancel_download:
                    listener.onCancel();
                    break;
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}

/*
 * Reuses ShortcutDialog's confirm and cancel handling with a notification layout, which therefore
 * needs both views.
 */
package com.evrovan.toptennews.main;

import android.content.Context;

import com.evrovan.se.sogouhotspot.R;

public class NotificationDialog extends ShortcutDialog {

    public NotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notification;
    }
}

/*
 * Routes the parent dialog's initViews hook to initView. The parent's call goes straight through,
 * and subclasses override initView, which does nothing by default.
 */
package com.evrovan.toptennews.common.ui.dialog;

import android.content.Context;

/**
 * The same centred dialog as se.mainUI.common.CenterDialog, under the hook name initView that the
 * toptennews dialogs override.
 */
public abstract class CenterDialog extends com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog {

    public CenterDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        initView();
    }

    protected void initView() {
    }
}

/*
 * Progress dialog for the update check. It supplies the "checking" and "up to date" message
 * resources to CenterProgressDialog and stops touches outside the dialog from cancelling it.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterProgressDialog;

public class UpdateCheckDialog extends CenterProgressDialog{

    public UpdateCheckDialog(Context context) {
        super(context);
    }

    @Override
    protected int getProgressMessage() {
        return R.string.checking_update;
    }

    @Override
    protected int getDoneMessage() {
        return R.string.up_to_date;
    }

    @Override
    protected void configureDialog() {
        setCanceledOnTouchOutside(false);
    }
}

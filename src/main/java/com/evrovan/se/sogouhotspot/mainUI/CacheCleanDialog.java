/*
 * A progress dialog shown while the cache is cleared. It supplies its in-progress and done message
 * string resources to CenterProgressDialog, and neither the back key nor a touch outside can
 * dismiss it.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterProgressDialog;

public class CacheCleanDialog extends CenterProgressDialog {
    public CacheCleanDialog(Context context) {
        super(context);
    }

    @Override
    protected int getProgressMessage() {
        return R.string.cache_cleaning;
    }

    @Override
    protected int getDoneMessage() {
        return R.string.cache_cleaned;
    }

    @Override
    protected void configureDialog() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

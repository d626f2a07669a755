/*
 * Base for title-less centred dialogs: the constructor sets the content from getLayoutId, then
 * calls bindViews and initViews in that order, and every later showing triggers onShow through
 * onStart.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;

import com.evrovan.se.sogouhotspot.R;

/**
 * Dialog without a title, centred on the screen, whose content comes from getLayoutId. Subclasses
 * look up their views in bindViews/initViews, which run once after the content is set, and refresh
 * per showing in onShow. The content is set as the dialog is made, so its owner may fill it (a
 * title, a selection) before the first show.
 */
public abstract class CenterDialog extends Dialog {

    public CenterDialog(Context context) {
        super(context, R.style.CenterDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutId, bindViews and initViews are called before any subclass field initialiser
        // runs, so they must not read such fields, and a field they assign is reset if it has an
        // initialiser.
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        bindViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dialog.show calls onStart only when the dialog was not showing, so this runs once per
        // showing, after the constructor has set up the views.
        onShow();
    }

    protected abstract int getLayoutId();

    // The dialog is built on an activity, so its context is that activity (or wraps it).
    public Activity getActivity() {
        Context context = getContext();
        // Walks down the wrapper chain and stops at the first Activity, so a themed or otherwise
        // wrapped activity context still yields the activity itself.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void onShow() {
    }
}

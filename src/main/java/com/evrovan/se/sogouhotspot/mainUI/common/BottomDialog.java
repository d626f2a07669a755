/*
 * Builds a title-less dialog pinned to the bottom edge at full width, with content inflated from
 * the subclass's layout; tapping outside cancels it.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evrovan.se.sogouhotspot.R;

/**
 * Dialog that slides in at the bottom of the screen, full width. The content is inflated and
 * initViews runs in the constructor, so callers may fill it before the first show().
 */
public abstract class BottomDialog extends Dialog {
    private final View contentView;

    public BottomDialog(Context context) {
        super(context, R.style.CenterDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with no parent drops the root's own layout size, so the window's setLayout
        // below supplies full width and wrap-content height instead.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        // Runs before any subclass field initialiser, so fields assigned here must have no
        // initialiser or they are overwritten once the subclass constructor continues.
        initViews();
    }

    public View getContentView() {
        return contentView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}

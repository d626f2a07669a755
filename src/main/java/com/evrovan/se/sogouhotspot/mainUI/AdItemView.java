/*
 * A horizontal ad row that inflates a layout with a name, an action label and a progress bar. It
 * drives them through the AdItem setters. It does not show a package size.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.ad.AdItem;

public class AdItemView extends LinearLayout implements AdItem {

    private TextView mNameTextView;
    public TextView actionTextView;
    private ProgressBar mProgressBar;
    /**
     * Holds the last resource id given to setActionText(int). setActionText(String) leaves it
     * unchanged, so after a plain string is set it can name a label no longer shown.
     */
    private int actionId;

    public AdItemView(Context context) {
        this(context, null);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(R.drawable.bg_item_wrapper_ad);
        // Attaching with true places the layout's children inside this row, so the lookups below
        // find them. The layout must provide tv_name, tv_action and pb, or the setters that use
        // them throw NullPointerException.
        LayoutInflater.from(getContext()).inflate(R.layout.item_wrapper_ad, this, true);

        mNameTextView = (TextView) findViewById(R.id.tv_name);
        actionTextView = (TextView) findViewById(R.id.tv_action);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);

    }

    @Override
    public int setPkgSize(int pkgSize) {
        // Ignores the size and returns 0, since this row has no size view.
        return 0;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public void setActionClickListener(View.OnClickListener onActionClickListener) {
        actionTextView.setOnClickListener(onActionClickListener);
    }

    @Override
    public void setActionText(int resId) {
        // The id is recorded before the string is resolved and shown, so getActionId matches the
        // label set by resource.
        actionId = resId;
        setActionText(getResources().getString(resId));
    }

    @Override
    public void setActionText(String text) {
        actionTextView.setText(text);
    }

    @Override
    public void setMaxProgress(int max) {
        mProgressBar.setMax(max);
    }

    @Override
    public void setName(String name) {
        mNameTextView.setText(name);
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

}

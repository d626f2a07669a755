package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.ad.AdItem;

/**
 * 带大小
 * 
 */
public class AdItemViewLite extends FrameLayout implements AdItem {

    private TextView mNameTextView;
    public TextView actionTextView;
    private ProgressBar mProgressBar;
    private TextView pkgSizeTextView;
    private int actionId;

    public AdItemViewLite(Context context) {
        this(context, null);
    }

    public AdItemViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ad bar (name, progress, action) is inflated into a horizontal row, as AdItemView
        // does, so a view made in code has its children before the setters are called.
        LinearLayout bar = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.item_wrapper_ad, bar, true);
        addView(bar);
        init();
    }

    /**
     * Children given in XML exist only once inflation has finished, so a pkg_size view among them
     * is looked up again then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Formats bytes in steps of 1024 with one decimal: 1536 gives "1.5 K", 3145728 gives "3.0 M",
     * 1073741824 gives "1.0 G". The default locale may print a comma as the decimal separator.
     * Without a pkg_size view nothing happens, and the result is always 0.
     */
    @Override
    public int setPkgSize(int pkgSize) {
        if (pkgSizeTextView != null) {
            String pkgSizeStr ;
            // An int caps this branch at just under 2.0 G.
            if (pkgSize >= 1024 * 1024 * 1024) {
                double g = (double) pkgSize / 1024 / 1024 / 1024;
                pkgSizeStr = String.format("%1.1f G", g);
            } else if (pkgSize >= 1024 * 1024) {
                double m = (double) pkgSize / 1024 / 1024;
                pkgSizeStr = String.format("%1.1f M", m);
            } else {
                double k = (double) pkgSize / 1024;
                pkgSizeStr = String.format("%1.1f K", k);
            }

            pkgSizeTextView.setText(pkgSizeStr);
        }
        return 0;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    /**
     * Each field is set only if a child with that id already exists: the ad bar gives name, action
     * and progress, while pkg_size comes only from XML. setName and setPkgSize allow a missing view.
     */
    public void init() {
        mNameTextView = (TextView) findViewById(R.id.tv_name);
        actionTextView = (TextView) findViewById(R.id.tv_action);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        pkgSizeTextView = (TextView) findViewById(R.id.pkg_size);
    }

    @Override
    public void setActionClickListener(View.OnClickListener onActionClickListener) {
        actionTextView.setOnClickListener(onActionClickListener);
    }

    @Override
    public void setActionText(int resId) {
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
        if (mNameTextView != null) {
            mNameTextView.setText(name);
        }
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

}

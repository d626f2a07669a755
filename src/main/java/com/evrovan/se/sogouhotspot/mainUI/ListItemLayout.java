/*
 * Common LinearLayout base for news list rows, which ListItemFavLayout and ListItemTopLayout take
 * as the row to wrap. It only forwards constructors. The two richer constructors need API 11 and
 * API 21, because TargetApi only silences lint.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ListItemLayout extends LinearLayout {
    private static final String TAG = ListItemLayout.class.getSimpleName();

    public ListItemLayout(Context context) {
        super(context);
    }

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

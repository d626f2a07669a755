/*
 * A RelativeLayout that, when a positive ratio attribute is set, derives one side of its measure
 * spec from the other. The derived side is capped at the window's visible display frame, and
 * RelativeLayout then measures as usual. The ratio and the direction come from XML attributes read
 * once at construction.
 */
package com.evrovan.se.sogouhotspot.mainUI.Controls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.StyleableAttrs;

public class RatioRelativeLayout extends RelativeLayout {

    private float ratio;
    private boolean heightFromWidth;

    /**
     * Without attributes the ratio stays 0, so measuring is left untouched.
     */
    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RatioRelativeLayout);
        // A ratio of 0 or below disables the resizing. By default the height is derived from the
        // width.
        ratio = a.getFloat(R.styleable.RatioRelativeLayout_ratio, 0.0f);
        heightFromWidth = a.getBoolean(R.styleable.RatioRelativeLayout_ratioHeightFromWidth, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The visible frame is the part of the window not covered by system decorations such as
        // the status bar, and it bounds the derived size.
        Rect visibleFrame = new Rect();
        try {
            Activity activity = (Activity) getContext();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        } catch (ClassCastException e) {
            // not hosted directly by an Activity (a theme wrapper, say): the view's own window
            // gives the frame
            getWindowVisibleDisplayFrame(visibleFrame);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (ratio > 0) {
            if (heightFromWidth) {
                // The size is rounded to the nearest pixel: a width of 1000 with ratio 1.5 gives
                // (int)(666.67 + 0.5) = 667. With a visible height of 600, the next line lowers it
                // to 600.
                int newHeight = (int) (widthSize / ratio + 0.5);
                newHeight = newHeight > visibleFrame.height() ? visibleFrame.height() : newHeight;
                // The height spec takes the width's mode, so an exact width yields an exact height
                // and an AT_MOST width yields an AT_MOST height.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, widthMode);
            } else {
                // Here the ratio is width over height: a height of 400 with ratio 1.5 gives a
                // width of 600, capped at the visible width.
                int newWidth = (int) (heightSize * ratio + 0.5);
                newWidth = newWidth > visibleFrame.width() ? visibleFrame.width() : newWidth;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, heightMode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

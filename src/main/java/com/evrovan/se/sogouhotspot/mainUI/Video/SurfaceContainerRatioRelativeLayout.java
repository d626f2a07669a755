/*
 * Sizes a touch-handling surface container by a ratio. With a positive ratio attribute, one side
 * of the measure spec is computed from the other and capped at the visible frame of the hosting
 * Activity's window. Gesture handling is inherited unchanged from SurfaceContainerRelativeLayout.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.StyleableAttrs;

public class SurfaceContainerRatioRelativeLayout extends SurfaceContainerRelativeLayout {

    private float ratio;
    private boolean heightFromWidth;

    /**
     * Built without attributes, the ratio stays 0 and measuring passes the specs through
     * unchanged.
     */
    public SurfaceContainerRatioRelativeLayout(Context context) {
        super(context);
    }

    public SurfaceContainerRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SurfaceContainerRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RatioRelativeLayout);
        // A ratio of 0 or below leaves both specs untouched. By default the height follows the
        // width.
        ratio = a.getFloat(R.styleable.RatioRelativeLayout_ratio, 0.0f);
        heightFromWidth = a.getBoolean(R.styleable.RatioRelativeLayout_ratioHeightFromWidth, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect visibleFrame = new Rect();
        try {
            Activity activity = (Activity) getContext();
            // The decor view's visible frame limits the computed side to the area not covered by
            // system decorations.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        } catch (ClassCastException e) {
            // not hosted by an Activity; the frame stays empty
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (ratio > 0) {
            if (heightFromWidth) {
                // For example, a width of 720 with ratio 1.7778 gives (int)(405.0 + 0.5) = 405,
                // which is kept if the visible height is at least that.
                int newHeight = (int) (widthSize / ratio + 0.5);
                newHeight = newHeight > visibleFrame.height() ? visibleFrame.height() : newHeight;
                // The derived height inherits the width's measure mode.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, widthMode);
            } else {
                // In the width-from-height case, a height of 405 with ratio 1.7778 gives
                // (int)(720.0 + 0.5) = 720, capped at the visible width; the new spec takes the
                // height's mode.
                int newWidth = (int) (heightSize * ratio + 0.5);
                newWidth = newWidth > visibleFrame.width() ? visibleFrame.width() : newWidth;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, heightMode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Draws a volume level as a bar filled white from the bottom, with the unfilled top painted in a
 * translucent dark color. setPercent stores the fraction and invalidates. onDraw reads that
 * fraction together with the size saved in onSizeChanged, so before the first layout both sizes
 * are 0 and nothing visible is drawn.
 */
package com.evrovan.se.sogouhotspot.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

/**
 * 填充式音量显示
 */
public class VideoVolumeView extends View {

    private float mPercent; // [0,1]

    private int mWidth; // PX
    private int mHeight; // PX
    private int mBackgroundColor; // 背景色(与Layout保持一致)

    private Paint mPaint;
    private PaintFlagsDrawFilter mDrawFilter;

    public VideoVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL); //实心
        // Adds anti-aliasing and bitmap filtering to each paint used on a canvas that has this
        // filter set.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBackgroundColor = Color.parseColor("#80000000");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);

        if (mPercent == 1.0f) { // 全满
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        } else if (mPercent == 0.0f) { // 全空
            mPaint.setColor(mBackgroundColor);
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        } else {
            // With a height of 200 and a percent of 0.3, splitY is 140: the background covers 0 to
            // 140 and white covers 140 to 200.
            float splitY = mHeight * (1.0f - mPercent); // 即矩形空白距离顶部距离,单位像素

            mPaint.setColor(mBackgroundColor);
            canvas.drawRect(0, 0, mWidth, splitY, mPaint);

            mPaint.setColor(Color.WHITE);
            canvas.drawRect(0, splitY, mWidth, mHeight, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * 设置音量百分比
     *
     * @param percent 百分比[0,1]
     */
    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }
}

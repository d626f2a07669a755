/*
 * Draws a square view with a white circle outline and an optional bold label centred inside it.
 * The label comes from the circle_label XML attribute. onMeasure makes the view square,
 * onSizeChanged derives the circle and text geometry from the size, and onDraw draws with one
 * shared paint.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;

public class CircleLabelView extends View {
    private Paint mPaint;
    /**
     * One dip in pixels, truncated to int; at density 3 it is 3 px, at density 1.5 it is 1 px.
     */
    private int strokeWidth;

    private float centerX;
    private float centerY;
    private float radius;

    private String label;
    private float textX;
    private float textY;

    public CircleLabelView(Context context) {
        this(context, null);
    }

    public CircleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setTextAlign(Paint.Align.CENTER);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CircleLabelView);
            // A missing attribute leaves label null.
            label = ta.getString(R.styleable.CircleLabelView_circle_label);
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint serves both shapes, so the style is switched before each draw: stroke for the
        // ring, fill for the text.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        if (label != null) {
            canvas.drawText(label, textX, textY, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Taking the smaller side keeps the view square, e.g. 300 by 200 available gives 200 by
        // 200.
        int finalLength = Math.min(defaultWidth, defaultHeight);
        setMeasuredDimension(finalLength, finalLength);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The text size is a third of the width, e.g. 90 px wide gives 30 px text.
        mPaint.setTextSize(w * 1.0f / 3);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;

        centerX = textX = w * 0.5f;
        centerY = h * 0.5f;
        // Subtracting two stroke widths keeps the ring inside the view. For w = 90 and stroke 3,
        // the radius is 42, so the outer edge of the stroke is at 43.5 of the 45 available.
        radius = (w - strokeWidth * 2) * 0.5f;

        // Centres the glyph box vertically; top is negative and bottom positive. Say h = 90, top =
        // -30, bottom = 8: baseline = (90 + 30 - 8) / 2 = 56.
        textY = (h - top - bottom) * 0.5f;
    }
}

/*
 * Draws one option row: a label at the left edge and a circle at the right, whose outline takes
 * the selected colour and gains a filled inner dot when the view's selected state is set.
 * onSizeChanged works out the text and circle positions, and onDraw reads them. One Paint is
 * reused for the outline, the text and the dot, so each draw step sets its own colour and style
 * first. Touch handling only tracks a pressed highlight and leaves clicks and selection to the
 * base View and its callers.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.se.sogouhotspot.R;

public class RadioSelectView extends View {

    private Paint mPaint;
    /**
     * Font top is negative (above the baseline) and bottom is positive; onSizeChanged uses both to
     * centre the text vertically.
     */
    private float fontTop, fontBottom;
    private String label;
    private float textX, textY;

    private int textColor;
    private int selectedColor;
    private int unselectedColor;
    private int pressedColor;

    /**
     * Radius, inner radius and stroke width are pixels converted from 6dp, 3dp and 1dp; circleCx
     * and circleCy are only set in onSizeChanged.
     */
    private float radius, innerRadius, circleCx, circleCy, strokeWidth;

    private boolean pressed;
    private int mTouchSlop;

    public RadioSelectView(Context context) {
        this(context, null);
    }

    public RadioSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        fontTop = fontMetrics.top;
        fontBottom = fontMetrics.bottom;

        textColor = Color.parseColor("#ff666666");
        selectedColor = Color.parseColor("#ffff6655");
        unselectedColor = Color.parseColor("#ffcccccc");
        pressedColor = Color.parseColor("#ffeeeeee");
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        // At a density of 2 the radius is 12px and the dot is 6px.
        innerRadius = radius * 0.5f;
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);

        // Without attrs the label stays null.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RadioSelectView);
            label = array.getString(R.styleable.RadioSelectView_radio_label);
            array.recycle();
        }

    }

    /**
     * The coordinates are view-local, as MotionEvent.getX and getY give them. With a slop of 16
     * and a width of 100, x from -16 up to but not including 116 counts as inside, so a small
     * drift past the edge keeps the press.
     */
    private boolean isInside(float x, float y) {
        return x >= -mTouchSlop && y >= -mTouchSlop &&
                x < getWidth() + mTouchSlop && y < getHeight() + mTouchSlop;
    }

    /**
     * Returns the radio_label attribute, or null when there is none.
     */
    public String getName() {
        return label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw bg
        canvas.drawColor(pressed ? pressedColor : Color.TRANSPARENT);

        // draw circle
        mPaint.setColor(isSelected() ? selectedColor : unselectedColor);
        // The previous draw left the paint in FILL style from the label step, so the stroke style
        // is set again on every draw.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(circleCx, circleCy, radius, mPaint);

        // draw label
        mPaint.setColor(textColor);
        mPaint.setStyle(Paint.Style.FILL);
        // A row made in code, or declared without a label, has none to draw.
        if (label != null) {
            canvas.drawText(label, textX, textY, mPaint);
        }

        // draw inner circle
        if (isSelected()) {
            // The style is still FILL from the label step, so the dot is drawn solid.
            mPaint.setColor(selectedColor);
            canvas.drawCircle(circleCx, circleCy, innerRadius, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // text center y
        textX = getPaddingLeft();
        // The glyph box runs from baseline+top to baseline+bottom, so putting its middle at h/2
        // gives this baseline. With h=100, top=-40 and bottom=10 the baseline is 65 and the box
        // spans 25 to 75.
        textY = (h - fontTop - fontBottom) * 0.5f;
        // The outer edge of the stroke sits on the right padding line. With w=200, padding 10,
        // radius 12 and stroke 2, cx = 177 and the stroke reaches 177+12+1 = 190.
        circleCx = w - radius - strokeWidth * 0.5f - getPaddingRight();
        circleCy = h * 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger leaves the slop-widened bounds, the highlight goes off and stays
                // off for the rest of the gesture, even if the finger comes back.
                if (pressed && !isInside(event.getX(), event.getY())) {
                    pressed = false;
                    invalidate();
                }
                break;
        }
        // The base View still handles every event, and its return value decides whether later
        // events of the gesture are delivered here.
        return super.onTouchEvent(event);
    }
}

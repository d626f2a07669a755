/*
 * Custom view that draws a login choice as a rounded outline, with an icon on the left and
 * centered text, all in one color taken from XML attributes. init reads the attributes and font
 * metrics, and onSizeChanged computes the geometry that onDraw uses. onTouchEvent sets a pressed
 * flag that switches to a half-transparent copy of the color while the finger stays within the
 * touch slop. The click itself is still handled by the base View.
 */
package com.evrovan.se.sogouhotspot.widget.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

public class LoginSelectItemView extends View {
    private Paint mPaint;
    /**
     * System touch slop in pixels. It widens the area in which a moving finger keeps the pressed
     * look.
     */
    private int mTouchSlop;
    private Bitmap icon;
    private RectF rect;
    private String text;
    private float fontTop;
    private float fontBottom;
    private int normalColor;
    private int pressedColor;
    private int iconHeight;
    private float mStrokeWidth;
    /**
     * True from ACTION_DOWN until the finger leaves the slop area, lifts or is cancelled. It
     * selects the color in onDraw.
     */
    private boolean pressed;
    private int radius;

    private float iconX;
    private float iconY;
    private float textX;
    private float textY;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public LoginSelectItemView(Context context) {
        this(context, null);
    }

    public LoginSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mStrokeWidth = DisplayUtil.dpToPx(1.0f);
        radius = DisplayUtil.dpToPx(2.5f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mStrokeWidth);
        // Text is 17 sp, converted with the current display metrics. The font metrics below are
        // read after this, so they match that size.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        fontTop = metrics.top;
        fontBottom = metrics.bottom;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LoginSelectItemView);
            int iconId = array.getResourceId(R.styleable.LoginSelectItemView_lsivIcon, 0);
            int textId = array.getResourceId(R.styleable.LoginSelectItemView_lsivText, 0);
            normalColor = array.getColor(R.styleable.LoginSelectItemView_lsivTextColor, 0);
            // The pressed color is the normal color with alpha 128 of 255, about half opaque.
            pressedColor = ColorUtils.setAlphaComponent(normalColor, 128);
            array.recycle();
            icon = BitmapFactory.decodeResource(getResources(), iconId);
            iconHeight = icon.getHeight();
            text = getResources().getString(textId);
        }
    }

    /**
     * Coordinates are relative to the view, and the slop extends the hit area past each edge. With
     * a slop of 16 px, a 200 px wide view accepts x from -16 up to just under 216.
     */
    private boolean isTouchInside(float x, float y) {
        return x >= -mTouchSlop &&
                y >= -mTouchSlop &&
                x < getRight() - getLeft() + mTouchSlop &&
                y < getBottom() - getTop() + mTouchSlop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(pressed ? pressedColor : normalColor);
        // The float overload of drawRoundRect exists only from API 21. Older devices use the RectF
        // built in onSizeChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, mPaint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, mPaint);
        }
        // A row made in code without attributes has no icon or text, only its outline.
        if (icon != null) {
            canvas.drawBitmap(icon, iconX, iconY, mPaint);
        }
        // Text uses fill style, so its glyphs are solid rather than outlined in the stroke color.
        mPaint.setStyle(Paint.Style.FILL);
        if (text != null) {
            canvas.drawText(text, textX, textY, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke keeps the whole outline inside the view. With a 3 px stroke
        // and w = 100, the outline runs from 1.5 to 98.5.
        left = top = mStrokeWidth * 0.5f;
        right = w - left;
        bottom = h - top;
        rect = new RectF(left, top, right, bottom);
        iconX = left + DisplayUtil.dpToPx(10.0f);
        // Centers the icon vertically inside the inset. With h = 100, top = 1.5 and an icon 48 px
        // high, iconY = (100 - 3 - 48) / 2 + 1.5 = 26.
        iconY = (h - top * 2 - iconHeight) * 0.5f + top;
        textX = w * 0.5f;
        // Places the baseline so that the middle of the font's top-to-bottom box sits at h / 2,
        // since fontTop is negative. With h = 100, top = -40 and bottom = 10, the baseline is 65.
        textY = (h - fontTop - fontBottom) * 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    // Leaving the slop area drops the pressed look. Moving back inside during the
                    // same gesture does not restore it.
                    if (!isTouchInside(event.getX(), event.getY())) {
                        pressed = false;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning the base result keeps View's own click handling, so the click listener set by
        // the dialog still fires.
        return super.onTouchEvent(event);
    }
}

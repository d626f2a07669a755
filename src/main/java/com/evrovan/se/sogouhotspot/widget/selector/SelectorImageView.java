/*
 * Gives an image view a pressed look by lowering the alpha of its drawable, or of its background
 * when no image is set. The alpha drops when a finger goes down and comes back on release, on
 * cancel, or when the finger moves past the touch slop. A click fires only on release, and only if
 * the gesture never left the view's bounds plus the slop. mOutOfBounds carries that across the
 * gesture and is reset when the gesture ends. Disabling dims the same drawable to a fixed alpha,
 * and a disabled view takes touches without reacting.
 */
package com.evrovan.se.sogouhotspot.widget.selector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 处理点击事件的ImageView
 * 通过动态修改Drawable的透明度来处理点击事件
 * 不用View的isPressed,而改用Event的ActionDown/ActionUp
 * 在滑动时,如果判断到离开了预定区域,就不处理点击事件
 */
public class SelectorImageView extends AppCompatImageView {

    private boolean mOutOfBounds;
    private int mTouchSlop;
    /**
     * Last alpha written to the drawable; it starts at 0, so the first restore always writes 255,
     * and writing the value already stored skips the mutate call.
     */
    private int mAlpha;

    public SelectorImageView(Context context) {
        this(context, null);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private void restoreAlpha() {
        Drawable drawable = getDrawable() == null ? getBackground() : getDrawable();

        if (mAlpha != 255) {
            mAlpha = 255;
            drawable.mutate().setAlpha(255);
        }
    }

    private void clickIfInside() {
        if (isClickable() && !mOutOfBounds) {
            performClick(); // 只触发点击事件,而不处理点击态
        }
    }

    private boolean isInside(float x, float y) {
        // The slop widens each edge; with a slop of 8 px and a width of 100, x from -8 up to just
        // under 108 still counts as inside.
        return x >= -mTouchSlop && y >= -mTouchSlop
                && x < getWidth() + mTouchSlop && y < getHeight() + mTouchSlop;
    }

    private void checkMoveOutside(float x, float y) {
        if (!isInside(x, y)) {
            mOutOfBounds = true;
            restoreAlpha();
        }
    }

    private void setDrawableAlpha(int alpha) {
        Drawable drawable = getDrawable() == null ? getBackground() : getDrawable();

        if (mAlpha != alpha) {
            mAlpha = alpha;
            drawable.mutate().setAlpha(alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setDrawableAlpha(128);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restoreAlpha();
                // A cancelled gesture (a parent took the touch) is no click.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    clickIfInside();
                }
                // Cleared only when the gesture ends, so a single move outside rules out the click
                // for the rest of that gesture.
                mOutOfBounds = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mOutOfBounds) {
                    checkMoveOutside(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isEnabled() == enabled) {
            return;
        }

        if (enabled) {
            restoreAlpha();
        } else {
            setDrawableAlpha(80); // 31%
        }
        super.setEnabled(enabled);
    }
}

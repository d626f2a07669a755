/*
 * Draws one filled rectangle over the full height, using the theme colour read at every draw, so a
 * theme switch shows on the next redraw. setPosition invalidates only when left or width actually
 * changes.
 */
package com.evrovan.se.sogouhotspot.mainUI.Controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;

/**
 * The underline under the current category tab. The tab bar moves and sizes it while the pages
 * scroll; it fills the view's height between left and left + width.
 */
public class IndicatorView extends View {
    /**
     * Doubles keep fractional positions during scrolling; they are cast to float only when
     * drawing.
     */
    private double left = 0, width = 0;
    private final Paint paint = new Paint();

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosition(double left, double width) {
        if (left != this.left || width != this.width) {
            this.left = left;
            this.width = width;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative width draws nothing, which is the case before the first setPosition.
        if (width <= 0)
            return;
        // The line takes the colour of the selected tab text so the two read as one.
        paint.setColor(ThemeColors.getColor(ThemeColor.COLOR_CATEBAR_TEXT_SEL));
        // getHeight is read at draw time, so the line follows the view's current height.
        canvas.drawRect((float) left, 0, (float) (left + width), getHeight(), paint);
    }
}

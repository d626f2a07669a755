/*
 * Draws a plus sign as two square-capped 1.5dp strokes, each 16dp long, in the theme's more-button
 * color. The stroke length and offset are worked out on the first draw and reused after that. The
 * horizontal stroke sits at half the height and the vertical one at half the width, and both start
 * at the offset taken from the width.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.se.sogouhotspot.util.DisplayUtils;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;

public class CategoryEditButton extends View {
    /**
     * -1 means not computed yet; onDraw fills in both values on its first pass.
     */
    private int start = -1, size = -1;

    public CategoryEditButton(Context context) {
        super(context);
    }

    public CategoryEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryEditButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryEditButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This runs once only, so a later change in view size does not move the strokes. For
        // example, with a 48px width and a 2x density, size is 32px and start is (48-32)/2 = 8.
        if (start < 0) {
            Rect drawingRect = new Rect();
            getDrawingRect(drawingRect);
            // Adding 0.5 before the int cast rounds the pixel length to the nearest whole pixel.
            size = (int) (DisplayUtils.dpToPx(getContext(), 16) + .5f);
            start = (drawingRect.width() - size) / 2;
        }
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(ThemeColors.getColor(ThemeColor.COLOR_CATEBAR_MOREBTN));
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.5f));
        canvas.drawLine(start, getHeight() / 2, start + size, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, start, getWidth() / 2, start + size, paint);
    }
}

package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;
import com.evrovan.se.sogouhotspot.util.DisplayUtils;

import java.util.List;
import java.util.Timer;

public class CloseButton extends View {

    /**
     * The six lists are indexed in parallel by index. Each must be filled and hold that index
     * before the first draw, or onDraw throws.
     */
    private static List<PointF> firstLineStarts = null, firstLineEnds = null;
    private static List<PointF> secondLineStarts = null, secondLineEnds = null;
    private static List<PointF> thirdLineStarts = null, thirdLineEnds = null;
    private int index;
    Timer timer = null;

    public CloseButton(Context context) {
        super(context);
    }

    public CloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Square caps extend each line end by half the 2dp stroke width.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // The theme colour is read on every draw, so a theme change shows on the next invalidate.
        paint.setColor(ThemeColors.getColor(ThemeColor.COLOR_CATEBAR_MOREBTN));
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.0f));

        int lineIndex = index;
        PointF start, end;

        start = firstLineStarts.get(lineIndex);
        end = firstLineEnds.get(lineIndex);
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);

        start = secondLineStarts.get(lineIndex);
        end = secondLineEnds.get(lineIndex);
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);

        start = thirdLineStarts.get(lineIndex);
        end = thirdLineEnds.get(lineIndex);
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }
}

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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CloseButton extends View {

    /**
     * The six lists are indexed in parallel by index; they are filled on the first draw.
     */
    private static List<PointF> firstLineStarts = null, firstLineEnds = null;
    private static List<PointF> secondLineStarts = null, secondLineEnds = null;
    private static List<PointF> thirdLineStarts = null, thirdLineEnds = null;
    private int index;
    Timer timer = null;

    // Frames of the turn from "+" to "x", one frame every FRAME_MS once the button is shown.
    private static final int FRAMES = 10;
    private static final long FRAME_MS = 30;

    public CloseButton(Context context) {
        super(context);
    }

    public CloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The "+" is drawn as a vertical stroke and the two halves of the horizontal one; frame i turns
     * it by 45 * i / (FRAMES - 1) degrees about the centre, so the last frame is an "x". The lists
     * are made once, for the size of the first button drawn.
     */
    private void buildFrames() {
        firstLineStarts = new ArrayList<PointF>();
        firstLineEnds = new ArrayList<PointF>();
        secondLineStarts = new ArrayList<PointF>();
        secondLineEnds = new ArrayList<PointF>();
        thirdLineStarts = new ArrayList<PointF>();
        thirdLineEnds = new ArrayList<PointF>();
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float half = DisplayUtils.dpToPx(getContext(), 16) / 2.0f;
        for (int i = 0; i < FRAMES; i++) {
            double angle = Math.toRadians(45.0 * i / (FRAMES - 1));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // (0, -half) .. (0, half), (-half, 0) .. (0, 0) and (0, 0) .. (half, 0), turned.
            firstLineStarts.add(new PointF(cx + half * sin, cy - half * cos));
            firstLineEnds.add(new PointF(cx - half * sin, cy + half * cos));
            secondLineStarts.add(new PointF(cx - half * cos, cy - half * sin));
            secondLineEnds.add(new PointF(cx, cy));
            thirdLineStarts.add(new PointF(cx, cy));
            thirdLineEnds.add(new PointF(cx + half * cos, cy + half * sin));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        index = 0;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (index < FRAMES - 1) {
                    index++;
                    postInvalidate();
                } else {
                    cancel();
                }
            }
        }, FRAME_MS, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstLineStarts == null) {
            buildFrames();
        }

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

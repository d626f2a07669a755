/*
 * Keeps the rounded rectangle's outline in a PathMeasure rebuilt on every size change. On each
 * draw it cuts from that outline the piece between two distances derived from progress and
 * trailLength. Callers set values through the two setters and choose whether to redraw at once.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a piece of a rounded rectangle's outline: trailLength long and ending at progress, both
 * counted in steps of max along the outline, wrapping past its start.
 */
public class RoundRectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PathMeasure outline = new PathMeasure();
    private final Path segment = new Path();
    private int maxProgress = 100;
    private int progress;
    private int trailLength;

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels wide; the same width also sets the outline's inset.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFA800);
    }

    public void setMaxProgress(int max, boolean redraw) {
        maxProgress = max;
        if (redraw)
            invalidate();
    }

    public void updateProgress(int progress, int trailLength, boolean redraw) {
        this.progress = progress;
        this.trailLength = trailLength;
        if (redraw)
            invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke keeps the stroke inside the view; the corner radius is a
        // quarter of the shorter side, so a 200 by 80 view gets 20.
        float inset = paint.getStrokeWidth() / 2;
        float radius = Math.min(w, h) / 4f;
        Path path = new Path();
        path.addRoundRect(new RectF(inset, inset, w - inset, h - inset), radius, radius, Path.Direction.CW);
        outline.setPath(path, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float length = outline.getLength();
        // Before the first size change the outline has zero length, and a max of 0 or less would
        // divide by zero; in either case nothing is drawn.
        if (length == 0 || maxProgress <= 0)
            return;
        float end = length * progress / maxProgress;
        // Example: outline 400, max 100, progress 10 and trail 30 give end 40 and start -80, drawn
        // as 320 to 400 and then 0 to 40.
        float start = end - length * trailLength / maxProgress;
        // getSegment adds to the path, so it is emptied first.
        segment.reset();
        if (start < 0) {
            // The piece crosses the outline's start: draw its two parts.
            outline.getSegment(length + start, length, segment, true);
            start = 0;
        }
        outline.getSegment(start, end, segment, true);
        canvas.drawPath(segment, paint);
    }
}

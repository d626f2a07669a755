/*
 * Draws one round-capped stroke along a fixed path, but only while the view is selected: most of a
 * circle, then a line down and to the left, then a short line up and to the left. The path is
 * computed once, in dp, into a static list that every instance shares. onDraw joins consecutive
 * points from startIndex to lastIndex. setSelected keeps a flag that both onDraw and
 * onCreateDrawableState read, and the latter adds the app's state_selected attribute so
 * state-based drawables follow the same flag.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectLayer extends View {

    private static final int[] selectedStateSet = {R.attr.state_selected};

    /**
     * The list is static, so it is built with the density of the first instance's context and
     * reused by every later instance.
     */
    private static List<PointF> strokePoints = null;
    /**
     * These bound the inclusive range of points that onDraw joins; initPoints sets the range to
     * the whole path.
     */
    private int startIndex;
    private int lastIndex;

    private boolean selected;

    public CategorySelectLayer(Context context) {
        super(context);
        initPoints();
    }

    public CategorySelectLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPoints();
    }

    public CategorySelectLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPoints();
    }

    public CategorySelectLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPoints();
    }

    protected void initPoints() {

        selected = false;

        if (strokePoints == null) {
            strokePoints = new ArrayList<>();

            // The circle is 25dp across and centred in a 100dp-wide area with its top 25dp down,
            // which puts the centre at (50dp, 37.5dp) with a radius of 12.5dp.
            float radius = DisplayUtils.dpToPx(getContext(), 25.0f) / 2.0f;
            float originX = (DisplayUtils.dpToPx(getContext(), 100.0f) - 2 * radius) / 2.0f;
            float originY = DisplayUtils.dpToPx(getContext(), 25.0f);
            PointF center = new PointF(originX + radius, originY + radius);
            // The 100 points are 3.15 degrees apart and run from 0 to 311.85 degrees, so the ring
            // stops short of closing; because y points down, it turns clockwise on screen.
            for (int i = 0; i < 100; i++) {
                double radian = i * 3.15 * Math.PI / 180.0f;
                float x = (float) (center.x + radius * Math.cos(radian));
                float y = (float) (center.y + radius * Math.sin(radian));
                PointF point = new PointF(x, y);
                strokePoints.add(point);
            }

            PointF lastRingPoint = strokePoints.get(strokePoints.size() - 1);
            int numPoints = 30;
            // From the ring's end, 29 points step equally in x and y, making a 45-degree line
            // about 0.96 of the radius long along each axis.
            double interval = (2.0f * radius * 0.7 / Math.sqrt(2.0)) / numPoints;
            for (int i = 1; i < numPoints; ++i) {
                float x = (float) (lastRingPoint.x - i * interval);
                float y = (float) (lastRingPoint.y + i * interval);
                PointF point = new PointF(x, y);
                strokePoints.add(point);
            }

            PointF lastPoint = strokePoints.get(strokePoints.size() - 1);
            numPoints = 10;
            // Then 9 points go up and to the left, about 0.25 of the radius along each axis, for
            // 138 points in all.
            interval = (2.0f * radius * 0.2 / Math.sqrt(2.0)) / numPoints;
            for (int i = 1; i < numPoints; ++i) {
                float x = (float) (lastPoint.x - i * interval);
                float y = (float) (lastPoint.y - i * interval);
                PointF point = new PointF(x, y);
                strokePoints.add(point);
            }
        }

        lastIndex = strokePoints.size() - 1;
        startIndex = 0;
    }

    /**
     * The flag is kept before View's own, which refreshes the drawable state and redraws, so both
     * see the tile's new state.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        super.setSelected(selected);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the added state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (selected) {
            mergeDrawableStates(drawableState, selectedStateSet);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path needs at least three points before anything is drawn.
        if (!selected || strokePoints == null || strokePoints.size() <= 2) {
            return;
        }

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.edit_category_item));
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        PointF lastPoint = strokePoints.get(startIndex);
        for (int i = startIndex + 1; i <= lastIndex && i < strokePoints.size(); i++) {
            PointF point = strokePoints.get(i);
            canvas.drawLine(lastPoint.x, lastPoint.y, point.x, point.y, paint);
            lastPoint = point;
        }
    }
}

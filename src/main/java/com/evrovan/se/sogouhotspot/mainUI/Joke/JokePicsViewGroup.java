/*
 * Lays out any number of picture views as a grid. onMeasure gives every child the same cell size
 * and works out the total height. onLayout then places the children in reading order from those
 * measured sizes, so it depends on measure having run first. There are three columns, or one
 * column when there is exactly one child.
 */
package com.evrovan.se.sogouhotspot.mainUI.Joke;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pictures of a GIF or joke row, laid out in rows of three square cells (one picture takes
 * the full width). Each child is a JokeOnePicFrameLayout.
 */
public class JokePicsViewGroup extends ViewGroup {
    private static final int COLUMNS = 3;
    /**
     * Spacing between cells, both across and down. It is 4 dp, converted to pixels once at
     * construction.
     */
    private int gap;

    public JokePicsViewGroup(Context context) {
        this(context, null);
    }

    public JokePicsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public int getPicCount() {
        return getChildCount();
    }

    private int columns() {
        return getPicCount() == 1 ? 1 : COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getPicCount();
        int columns = columns();
        // The width left after the gaps is split evenly. For example, width 300 and gap 8 give
        // (300 - 16) / 3 = 94, and the leftover pixels go unused.
        int cell = (width - gap * (columns - 1)) / columns;
        // A single picture is shown wide (16:9); several are square cells.
        int cellHeight = count == 1 ? cell * 9 / 16 : cell;
        // Ceiling division: 5 pictures in 3 columns give 2 rows.
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; ++i) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // With no children the height is 0. For example, 2 rows of 94 with gap 8 give 196.
        int height = rows == 0 ? 0 : rows * cellHeight + (rows - 1) * gap;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getPicCount(); ++i) {
            View child = getChildAt(i);
            // Child 4 in 3 columns sits at column 1, row 1, so its left and top are both 94 + 8 =
            // 102.
            int left = (i % columns) * (child.getMeasuredWidth() + gap);
            int top = (i / columns) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}

/*
 * Moves itself only through translation, which shifts drawing and touch without a new layout pass.
 * It sizes its first child with fresh FrameLayout params. setPosition and resetPosition change
 * only the translation, never the wrapper's own layout params.
 */
package com.evrovan.se.sogouhotspot.mainUI.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout placed at an absolute position inside its FrameLayout parent (through its
 * translation), e.g. the video player floating over a list item.
 */
public class AbsolutePosFrameLayoutWrapper extends FrameLayout {
    public AbsolutePosFrameLayoutWrapper(Context context) {
        super(context);
    }

    public AbsolutePosFrameLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the wrapper's top-left corner at (x, y) of its parent's content.
     */
    public void setPosition(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Lays the wrapped view (the first child) over the rect (l, t, r, b), given in this wrapper's
     * own coordinates, e.g. the picture of the list row whose video plays.
     */
    public void setChildPosition(int l, int t, int r, int b) {
        if (getChildCount() == 0)
            return;
        // The size comes from the rect: l=10, t=20, r=330, b=200 gives a 320×180 child at margins
        // 10 and 20. Gravity stays at its default, so the margins count from the top-left.
        LayoutParams lp = new LayoutParams(r - l, b - t);
        lp.leftMargin = l;
        lp.topMargin = t;
        getChildAt(0).setLayoutParams(lp);
    }

    /**
     * Moves the wrapper back to where its layout params put it.
     */
    public void resetPosition() {
        setTranslationX(0);
        setTranslationY(0);
    }
}

/*
 * Adds a custom drawable state, R.attr.highlighted, so text colour and background selectors can
 * react to it. setHighLighted stores the flag and rebuilds the state only when the value changes.
 */
package com.evrovan.se.sogouhotspot.mainUI.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * TextView with an extra "highlighted" drawable state for selectors.
 */
public class HighLightableTextView extends TextView {
    private static final int[] HIGHLIGHTED_STATE = {R.attr.highlighted};
    private boolean highlighted = false;

    public HighLightableTextView(Context context) {
        super(context);
    }

    public HighLightableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot gives mergeDrawableStates room for the custom state; without it the merge
        // would overrun the array.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (highlighted) {
            mergeDrawableStates(states, HIGHLIGHTED_STATE);
        }
        return states;
    }

    public void setHighLighted(boolean highlighted) {
        // Unchanged values return early, so no refresh runs.
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            refreshDrawableState();
        }
    }

    public boolean isHighLighted() {
        return highlighted;
    }
}

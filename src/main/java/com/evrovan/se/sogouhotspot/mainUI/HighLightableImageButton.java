package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evrovan.se.sogouhotspot.R;

/**
 * An ImageButton that adds the custom highlighted attribute to its drawable state while
 * setHighLighted(true) is in effect, so state-list drawables can style it.
 */
public class HighLightableImageButton extends ImageButton {

    private static final int[] HIGHLIGHTED_STATE = {R.attr.highlighted};
    private boolean highlighted = false;

    public HighLightableImageButton(Context context) {
        super(context);
    }

    public HighLightableImageButton(Context context, AttributeSet set) {
        super(context, set);
    }

    public HighLightableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra state slot is requested so the highlighted state can be merged in without
        // overflowing the array.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (highlighted) {
            mergeDrawableStates(states, HIGHLIGHTED_STATE);
        }
        return states;
    }

    public void setHighLighted(boolean highlighted) {
        // The drawable state is refreshed only on an actual change, avoiding needless redraws.
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            refreshDrawableState();
        }
    }
}

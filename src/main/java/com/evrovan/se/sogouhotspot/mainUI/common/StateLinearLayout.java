/*
 * Dims the layout while it is pressed by switching its alpha between two values. Every state
 * change from the platform, and every setter call, recomputes the alpha from isPressed.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows its pressed state by its alpha: one value while pressed, another
 * otherwise.
 */
public class StateLinearLayout extends LinearLayout {
    /**
     * Both alphas use the 0 to 1 range of setAlpha; 1 is fully opaque.
     */
    private float alphaNormal;
    private float alphaPressed;

    public StateLinearLayout(Context context) {
        super(context);
        init();
    }

    public StateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The view's constructor may already report a state change, before these fields are set, so
     * the alpha is set once more here.
     */
    private void init() {
        // Both start at 1, so nothing changes visibly until a setter lowers one of them.
        alphaNormal = 1.f;
        alphaPressed = 1.f;
        refreshAlpha();
    }

    public void setAlphaNormal(float alpha) {
        alphaNormal = alpha;
        // Refreshes at once, so the new value shows without waiting for the next state change.
        refreshAlpha();
    }

    public void setAlphaPressed(float alpha) {
        alphaPressed = alpha;
        refreshAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        refreshAlpha();
    }

    private void refreshAlpha() {
        // With alphaNormal 1 and alphaPressed 0.5, a touch halves the opacity and letting go
        // restores it.
        setAlpha(isPressed() ? alphaPressed : alphaNormal);
    }
}

/*
 * Recomputes the image alpha each time the drawable state changes, so pressing and releasing
 * switch between the two stored values. setAlphas also applies the new pair at once.
 */
package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that shows its image at one alpha normally and at another while pressed, so a
 * plain icon gives touch feedback without a pressed drawable.
 */
public class StateImageButton extends ImageButton {
    /**
     * Image alpha values on the 0-255 scale that setImageAlpha takes; 127 is about half opacity.
     */
    private int alphaNormal = 255;
    private int alphaPressed = 127;

    public StateImageButton(Context context) {
        this(context, null);
    }

    public StateImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAlpha();
    }

    public int getAlphaNormal() {
        return alphaNormal;
    }

    public int getAlphaPressed() {
        return alphaPressed;
    }

    public void setAlphas(int normal, int pressed) {
        alphaNormal = normal;
        alphaPressed = pressed;
        applyAlpha();
    }

    private void applyAlpha() {
        setImageAlpha(isPressed() ? alphaPressed : alphaNormal);
    }

    @Override
    protected void drawableStateChanged() {
        // Runs after super, so isPressed already reflects the new state when the alpha is chosen.
        super.drawableStateChanged();
        applyAlpha();
    }
}

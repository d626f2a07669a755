/*
 * Image button that spins with a lazily loaded animation while refreshing and can be dimmed in
 * small steps through adjustScale. Alphas read at construction are the base: adjustScale
 * multiplies them by the scale, and stopRefresh restores them and resets the scale to 1.
 */
package com.evrovan.toptennews.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.common.ui.view.StateImageButton;

public class RefreshImageButton extends StateImageButton {

    private float scale = 1;
    private boolean refreshing = false;
    private int alphaNormal;
    private int alphaPressed;

    private Animation refreshAnimation;

    public RefreshImageButton(Context context) {
        this(context, null);
    }

    public RefreshImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alphaNormal = getAlphaNormal();
        alphaPressed = getAlphaPressed();
    }

    public void startRefresh() {
        // Calls made while already refreshing neither restart nor reload the animation.
        if (!refreshing) {
            refreshing = true;
            if (refreshAnimation == null) {
                refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_btn_anim);
            }
            startAnimation(refreshAnimation);
        }
    }

    public void stopRefresh() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
            refreshAnimation.reset();
            clearAnimation();
        }
        setAlphas(alphaNormal, alphaPressed);
        scale = 1;
        refreshing = false;
    }

    /**
     * Type 1 raises the scale by 0.01, type 2 lowers it, and any other value only clamps it into
     * [0.6, 1]; alphas change only when the scale does. Example: at 0.6 a type 2 call gives 0.59,
     * which is clamped back to 0.6, so nothing changes; with a base alpha of 200, a scale of 0.8
     * gives 160.
     */
    public void adjustScale(int type) {
        final float SCALE_MIN = 0.6f, SCALE_MAX = 1f;
        float scale = this.scale;

        if (type == 1) {
            scale += 0.01f;
        } else if (type == 2) {
            scale -= 0.01f;
        }

        if (scale < SCALE_MIN) {
            scale = SCALE_MIN;
        } else if (scale > SCALE_MAX) {
            scale = SCALE_MAX;
        }

        if (scale != this.scale) {
            this.scale = scale;
            setAlphas((int) (scale * alphaNormal), (int) (scale * alphaPressed));
        }
    }
}

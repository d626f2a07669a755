/*
 * A SelectorTextView that slides in from the right each time it becomes visible, over 200 ms, then
 * tells an optional listener. Detaching from the window drops the listener and cancels the slide.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evrovan.se.sogouhotspot.widget.selector.SelectorTextView;

public class TranslationTextView extends SelectorTextView {

    private TranslateAnimation slideAnimation;
    private AnimEndListener animEndListener;

    public interface AnimEndListener {
        public void onAnimEnd();
    }

    public TranslationTextView(Context context) {
        this(context, null);
    }

    public TranslationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only X moves: from 0.75 of the view's own width to 0, so a 100px view starts 75px to the
        // right.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.75f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(200);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animEndListener != null)
                    animEndListener.onAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is cleared before the cancel, so a detached view reaches no listener.
        animEndListener = null;
        if (slideAnimation != null)
            slideAnimation.cancel();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes; only this view's own
        // change to VISIBLE replays the slide.
        if (changedView == this && visibility == View.VISIBLE) {
            startAnimation(slideAnimation);
        }
    }

    /**
     * Holds a single listener, and each call replaces the one before.
     */
    public void setOnAnimEndListener(AnimEndListener listener) {
        this.animEndListener = listener;
    }

}

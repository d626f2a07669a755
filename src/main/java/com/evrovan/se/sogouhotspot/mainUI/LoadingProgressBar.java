/*
 * Shows an endless loading indicator. It inflates a RoundRectProgressBar and drives it with two
 * animators that run together: one sweeps the progress position around the bar, and the other
 * grows and shrinks a trail length. Nothing moves until start is called, and the animation stops
 * on cancel or when the view leaves the window.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.RoundRectProgressBar;

/**
 * 加载进度条
 */
public class LoadingProgressBar extends FrameLayout {
    private RoundRectProgressBar progressBar;
    private AnimatorSet animatorSet;
    private ValueAnimator trailAnimator;
    private ValueAnimator progressAnimator;

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initView();
        setupAnimators();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_loading_progress, this, true);
        progressBar = (RoundRectProgressBar) findViewById(R.id.rrpb);
        progressBar.setMaxProgress(100, false);
        // Starts at position 13 with trail 5, the same values the animators begin with, so the
        // first frame does not jump.
        progressBar.updateProgress(13, 5, true);
    }

    private void setupAnimators() {
        // 长度动画
        trailAnimator = ValueAnimator.ofInt(5, 40, 5);
        trailAnimator.setDuration(1000);
        trailAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 进度动画
        progressAnimator = ValueAnimator.ofInt(13, 113);
        progressAnimator.setDuration(1000);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                if (progress > 100) {
                    progress -= 100;
                }
                // Reads the trail animator's current value on every progress tick, so the two
                // animators must run together to stay in step.
                progressBar.updateProgress(progress, (Integer) trailAnimator.getAnimatedValue(), true);
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(trailAnimator, progressAnimator);
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    /**
     * Changes the cycle length of all three animators. They exist from construction, so this can
     * be called at any time afterwards.
     */
    public void setAnimDuratin(int duration) {
        animatorSet.setDuration(duration);
        trailAnimator.setDuration(duration);
        progressAnimator.setDuration(duration);
    }

    public void start() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

}

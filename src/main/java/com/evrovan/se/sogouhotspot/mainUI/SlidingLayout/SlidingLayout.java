/*
 * Moves the activity's root content into this layout so a rightward drag can slide it and close
 * the screen. onInterceptTouchEvent watches each gesture without taking it from the children until
 * the move becomes a right swipe. onTouchEvent then follows the finger by setting the content's
 * translationX. On release, settle animates the content either off to the right or back to zero.
 * startGesture and endGesture set up and clear the velocity tracker and the dragging flag that
 * both touch methods share.
 */
package com.evrovan.se.sogouhotspot.mainUI.SlidingLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content so that dragging it to the right closes the screen: past a
 * third of the width, or flung rightwards, the content slides out and the OnFinishListener is told;
 * otherwise it slides back.
 */
public class SlidingLayout extends FrameLayout {
    /**
     * Length in milliseconds of both the slide-out and the slide-back animation in settle.
     */
    private static final int SLIDE_DURATION = 200;

    public interface OnFinishListener {
        void onFinish(Activity activity);
    }

    private final Activity activity;
    /**
     * The view taken from the decor; drags move it with translationX while this layout itself
     * stays in place.
     */
    private final View content;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * False by default, so until setSlideEnable(true) both touch methods act like a plain
     * FrameLayout.
     */
    private boolean slideEnable;
    private OnFinishListener onFinishListener;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * Set once a move counts as a right swipe, and cleared at every new down and at the end of a
     * gesture.
     */
    private boolean dragging;

    /**
     * Moves the window's content view into this layout and puts the layout in its place.
     */
    public SlidingLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        // Eight times the platform's minimum fling speed, in pixels per second like the tracker's
        // result, so only a quick flick closes the screen before the content passes a third of the
        // width.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        // A view can have only one parent, so the content leaves the decor before it is added
        // here; this layout then takes its place at full size.
        decor.removeView(content);
        addView(content);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSlideEnable(boolean enable) {
        slideEnable = enable;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    /**
     * A rightward move beyond the touch slop that is more horizontal than vertical.
     */
    private boolean isRightSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Example with touchSlop 16 and a down at (100, 200): a move to (130, 210) gives dx 30,
        // which is above 16 and above dy 10, so it counts; a move to (130, 240) has dy 40 and does
        // not.
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnable)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // The down still goes to the children, so taps and scrolls inside the content keep
                // working until a swipe shows up.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isRightSwipe(ev)) {
                    dragging = true;
                    // Returning true takes the rest of the gesture from the children; the
                    // following events arrive in onTouchEvent with dragging already set.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnable)
            return super.onTouchEvent(ev);
        // The tracker is null when no gesture was started through startGesture, for example after
        // endGesture.
        if (velocityTracker != null)
            velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it ourselves.
                startGesture(ev);
                // Returning true on the down is what makes the rest of the gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isRightSwipe(ev))
                    dragging = true;
                if (dragging)
                    content.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // A cancel never counts as a fling; a cancelled drag closes the screen only if
                    // it is past the distance threshold.
                    boolean flung = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && velocityTracker.getXVelocity() > minFlingVelocity;
                    // Example on a 1080 px wide layout: a release at translation 400 is past 360
                    // and slides out, while 300 without a fling slides back.
                    settle(flung || content.getTranslationX() > getWidth() / 3f);
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        // A gesture that never reached up or cancel leaves its tracker behind, and it is recycled
        // here before a new one is obtained.
        if (velocityTracker != null)
            velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void endGesture() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Slides the content out (then tells the listener) or back into place.
     */
    private void settle(final boolean finish) {
        // Finishing animates to the full width so the content is entirely off screen on the right;
        // otherwise it returns to 0.
        content.animate().translationX(finish ? getWidth() : 0).setDuration(SLIDE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A ViewPropertyAnimator keeps its listener for later animations, so it is
                        // cleared here before a later slide-back could run this finish logic
                        // again.
                        content.animate().setListener(null);
                        if (!finish)
                            return;
                        if (onFinishListener != null)
                            onFinishListener.onFinish(activity);
                        else
                            activity.finish();
                    }
                });
    }
}

/*
 * Animates each state change by scaling the drawn button from 60% to full size over SETTLE_MS, and
 * reports onStateAction only when that settle runs to its end. setState ignores a repeat of the
 * current state and cancels any settle still running, so only the latest change can report. onDraw
 * keeps requesting frames while listening or processing.
 */
package com.evrovan.se.sogouhotspot.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round button of the voice overlay. It draws the state: 0 listening (red, with a pulsing
 * ring), 1 processing (a turning arc), 2 stopped (grey, tap to speak again), 3 network error
 * (orange, tap to retry). Each change grows the button in; when it has settled the listener hears
 * onStateAction.
 */
public class SearchSpeechStateView extends View {

    public interface StateListener {
        void onStateAction();
    }

    private static final long SETTLE_MS = 300;

    // -1 until the presenter sets the first state.
    private int state = -1;
    /**
     * Scale factor for the radius; it is 1 when settled, and the settle animator moves it from 0.6
     * to 1.
     */
    private float settle = 1f;
    private ValueAnimator settleAnimator;
    private StateListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public SearchSpeechStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the same state again neither restarts the animation nor calls the listener.
        if (this.state == state)
            return;
        this.state = state;
        // Cancelling flags the old animator's listener, so its end does not fire onStateAction for
        // a state that has already been replaced.
        if (settleAnimator != null)
            settleAnimator.cancel();
        settleAnimator = ValueAnimator.ofFloat(0.6f, 1f);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                settle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // This flag belongs to each animator. ValueAnimator calls onAnimationEnd after
            // onAnimationCancel too, so the flag tells a finished settle from one cut short.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null)
                    listener.onStateAction();
            }
        });
        settleAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A settle cut short when the view leaves its window never reports onStateAction.
        if (settleAnimator != null)
            settleAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first setState.
        if (state < 0)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200 x 300 view gives min(100, 150) = 100, so the settled radius is 70 px and
        // the first settle frame is 42 px.
        float radius = Math.min(cx, cy) * 0.7f * settle;
        long now = System.currentTimeMillis();

        paint.setStyle(Paint.Style.FILL);
        switch (state) {
            case 0:
                // The ring widens and fades once a second while listening.
                float phase = (now % 1000) / 1000f;
                paint.setColor(0xFFE53935);
                // Example: at now % 1000 = 250, phase 0.25 gives the ring alpha 60 and 1.1 times
                // the radius.
                paint.setAlpha((int) (80 * (1 - phase)));
                canvas.drawCircle(cx, cy, radius * (1 + 0.4f * phase), paint);
                paint.setAlpha(255);
                canvas.drawCircle(cx, cy, radius, paint);
                drawMic(canvas, cx, cy, radius);
                // Requests another frame so the pulse keeps moving; states 2 and above draw once
                // and then stay still.
                postInvalidateOnAnimation();
                break;
            case 1:
                paint.setColor(0xFFE53935);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 6);
                arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
                // The start angle turns 0.36 degrees per millisecond, one full turn a second,
                // carrying a 270-degree arc.
                canvas.drawArc(arc, (now % 1000) * 0.36f, 270, false, paint);
                postInvalidateOnAnimation();
                break;
            case 2:
                paint.setColor(0xFFBBBBBB);
                canvas.drawCircle(cx, cy, radius, paint);
                drawMic(canvas, cx, cy, radius);
                break;
            // Every state above 2 draws the retry look.
            default:
                paint.setColor(0xFFFF9800);
                canvas.drawCircle(cx, cy, radius, paint);
                // A turning arrow: retry.
                paint.setColor(0xFFFFFFFF);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 8);
                arc.set(cx - radius / 2, cy - radius / 2, cx + radius / 2, cy + radius / 2);
                canvas.drawArc(arc, -60, 300, false, paint);
                break;
        }
    }

    /**
     * Draws a white rounded body above the centre and a short stem below it. It leaves the paint
     * white and stroked.
     */
    private void drawMic(Canvas canvas, float cx, float cy, float radius) {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        float halfWidth = radius / 4;
        arc.set(cx - halfWidth, cy - radius / 2, cx + halfWidth, cy + radius / 6);
        canvas.drawRoundRect(arc, halfWidth, halfWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 12);
        canvas.drawLine(cx, cy + radius / 4, cx, cy + radius / 2, paint);
    }
}

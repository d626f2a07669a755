/*
 * Tip bar that pops in with a scale, slide and fade animation and leaves the same way. It
 * dismisses itself 30 seconds after the show animation ends, or when the close button is released
 * inside its bounds. isShowing guards show and dismiss: it becomes true as show starts and false
 * only when the hide animation ends. Show, Click and Dismiss are each reported to
 * StatisticsReporter as they begin. When the hide ends, OnDismissEndListener learns whether the
 * dismissal was a click. Touches on the body only dim the text and refresh icon as pressed
 * feedback.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

public class NewsRefreshTipView extends LinearLayout {

    private TextView tvRecommend;
    private TextView tvClick;
    private ImageView ivRefresh;

    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    private OnDismissEndListener dismissListener;

    /**
     * Stays true through the whole hide animation, so a show call during the hide is ignored.
     */
    private boolean isShowing;
    /**
     * Captured when dismiss starts and passed to the listener only when the hide animation ends.
     */
    private boolean isClickDismiss;

    /**
     * Margin added on every side of a view by isInsideView, so a small finger drift does not
     * cancel a press.
     */
    private int mTouchSlop;
    private ImageView mCloseImageView;
    private boolean isCloseTouched;
    /**
     * A new Handler is created each time the show animation ends; dismiss clears its pending
     * auto-dismiss.
     */
    private Handler mHandler;

    private View divider;

    public NewsRefreshTipView(Context context) {
        this(context, null);
    }

    public NewsRefreshTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Coordinates are relative to v. Example: width 100 and slop 8 accept x from -8 up to, but not
     * including, 108.
     */
    private boolean isInsideView(View v, float x, float y) {
        return x >= -mTouchSlop && y >= -mTouchSlop
            && x < v.getRight() - v.getLeft() + mTouchSlop
            && y < v.getBottom() - v.getTop() + mTouchSlop;
    }

    /**
     * The slide starts above the resting position, at minus the top margin plus the negative
     * translationY, and ends at 0. Example: margin 20 and translationY -10 start the bar 30 pixels
     * higher.
     */
    private void initShowAnimation(int translationY) {
        showAnimation = new AnimationSet(true);
        // scale
        ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.addAnimation(scaleAnim);
        // translation
        TranslateAnimation translationAnim = new TranslateAnimation(0.0f, 0.0f,
            -getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top)
                + translationY, 0.0f);
        showAnimation.addAnimation(translationAnim);
        // alpha
        AlphaAnimation alphaAnim = new AlphaAnimation(0.75f, 1.0f);
        showAnimation.addAnimation(alphaAnim);
        // The set was built with a shared interpolator, so this deceleration applies to the scale,
        // slide and fade alike.
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(400);
        // Keeps the bar at its final full-size state after the 400 ms animation instead of
        // snapping back.
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delayed dismiss passes false, so an untouched tip is reported as Dismiss,
                // not Click.
                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(false);
                    }
                }, 30000L);
            }
        });
    }

    /**
     * Mirror of the show animation: it shrinks to half size, moves up by the same offset and fades
     * from 0.75 to 0, accelerating over 200 ms.
     */
    private void initHideAnimation(int translationY) {
        hideAnimation = new AnimationSet(true);
        // scale
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.addAnimation(scaleAnim);
        // translation
        TranslateAnimation translationAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f,
            -getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top)
                + translationY);
        hideAnimation.addAnimation(translationAnim);
        // alpha
        AlphaAnimation alphaAnim = new AlphaAnimation(0.75f, 0.0f);
        hideAnimation.addAnimation(alphaAnim);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(isClickDismiss);
                }
            }
        });
    }

    /**
     * The initialisation.
     */
    private void init() {
        // The order matters: the layout must be inflated before initView looks up its children.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Attaching to this view makes the inflated children direct children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.news_refresh_tip, this, true);
        initView();
        initAnimations();
        setupLayout();
    }

    private void initView() {
        tvRecommend = (TextView) findViewById(R.id.tv_rcmd);
        tvClick = (TextView) findViewById(R.id.tv_click);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        divider = findViewById(R.id.divider);
        mCloseImageView = (ImageView) findViewById(R.id.iv_close);
        mCloseImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The close button consumes all its touches. It dismisses on release only if the
                // press is still marked; moving outside the slop bounds clears the mark first, and
                // a cancelled press only clears it.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        onCloseTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isCloseTouched && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            dismiss(false);
                        }
                        onCloseTouchUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        boolean isCancel = !isInsideView(mCloseImageView, event.getX(), event.getY());
                        if (isCancel) {
                            onCloseTouchUp();
                        }
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Dims only when the press is at or left of the divider's left edge, that is, on the text and
     * refresh icon side.
     */
    private void setTextPressed(MotionEvent event) {
        if (event.getX() <= divider.getLeft()) {
            tvRecommend.setAlpha(0.5f);
            tvClick.setAlpha(0.5f);
            ivRefresh.setAlpha(0.5f);
        }
    }

    /**
     * Integer division happens before the float multiply. Example: a height of 40 gives -40/2 =
     * -20, times 0.5 is -10; a height of 41 also gives -10.
     */
    private void initAnimations() {
        int translationY = (int) (-getResources().getDimensionPixelOffset(
            R.dimen.news_refresh_tip_height) / 2 * 0.5f);
        initShowAnimation(translationY);
        initHideAnimation(translationY);
    }

    private void setupLayout() {
        this.setBackgroundResource(R.drawable.bg_news_refresh_tip);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void resetAlpha() {
        tvRecommend.setAlpha(1.0f);
        tvClick.setAlpha(1.0f);
        ivRefresh.setAlpha(1.0f);
        mCloseImageView.setAlpha(1.0f);
    }

    private void onCloseTouchDown() {
        isCloseTouched = true;
        mCloseImageView.setAlpha(0.5f);
    }

    private void onCloseTouchUp() {
        isCloseTouched = false;
        mCloseImageView.setAlpha(1.0f);
    }

    public void dismiss(boolean isClickDismiss) {
        // A hide already running is left to end; restarting it would report and end twice.
        if (isShowing && getAnimation() != hideAnimation) {
            // Drops the show animation's filled-after state, or a show still in progress, so the
            // hide starts from the normal layout.
            clearAnimation();
            this.isClickDismiss = isClickDismiss;
            if (mHandler != null) {
                // Removes the pending 30-second auto-dismiss so it cannot fire again after this
                // dismissal.
                mHandler.removeCallbacksAndMessages(null);
            }
            startAnimation(hideAnimation);
            StatisticsReporter.report(isClickDismiss ? StatisticsReporter.TipAction.Click
                : StatisticsReporter.TipAction.Dismiss);
        }
    }

    /**
     * Only visual feedback here. Later MOVE and UP events arrive only if the base class consumes
     * DOWN, which a View does when it is clickable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setTextPressed(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetAlpha();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isCancel = !isInsideView(this, event.getX(), event.getY());

                if (isCancel) {
                    resetAlpha();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnDismissEndListener(OnDismissEndListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Repeated calls while showing or hiding do nothing, so Show is reported once per appearance.
     */
    public void show() {
        if (!isShowing) {
            isShowing = true;
            startAnimation(showAnimation);
            StatisticsReporter.report(StatisticsReporter.TipAction.Show);
        }
    }

    public interface OnDismissEndListener {
        void onDismiss(boolean isClick);
    }
}

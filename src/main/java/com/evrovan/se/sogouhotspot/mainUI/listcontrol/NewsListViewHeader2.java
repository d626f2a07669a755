/*
 * Animated refresh header showing an owl on a rope, with shadow, swing and tip-text views inside
 * one inflated container whose height setHeaderHeight controls. The constructors inflate nothing,
 * so initView must run before any other method. setHeaderHeight turns the height into a progress
 * ratio against the full header height, feeding the rope and the owl's swing and marking
 * overPulled at ratio 1 or more. setState(STATE_REFRESHING) plays the flyout at once if
 * over-pulled, or sets pendingRefresh so the next over-pulled height starts it; a height of 0
 * resets everything.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;
import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.RopeAnimView;
import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.ShadowView;

public class NewsListViewHeader2 extends FrameLayout {
    private FrameLayout container;
    private ImageView owlImage;
    ShadowView shadowView;
    RopeAnimView ropeView;
    View swingView;
    TextView tipText;
    boolean refreshStarted;
    /**
     * Set by setState when leaving REFRESHING for NORMAL and cleared by playOwlJump.
     */
    HeaderCallback stateCallback;
    boolean overPulled;
    boolean pendingRefresh;
    private boolean handoff;
    /**
     * While true, setHeaderHeight stops updating rope and owl; within this class only a height of
     * 0 clears it.
     */
    private boolean flyoutActive;
    private HeaderState state = HeaderState.STATE_READY;
    boolean flyoutStarted = false;
    /**
     * Last height written by setHeaderHeight, returned by getVisiableHeight while the laid-out
     * height is still 0.
     */
    private int lastHeight = 0;

    public NewsListViewHeader2(Context context) {
        super(context);
    }

    public NewsListViewHeader2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListViewHeader2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void inflateLayout(Context context) {
        // The container is added with height 0, so the header starts closed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.news_list_header2, null);
        ThemeColors.registerView(container);
        owlImage = (ImageView) container.findViewById(R.id.owl);
        addView(container, lp);

        ropeView = (RopeAnimView) container.findViewById(R.id.rope_view);
        shadowView = (ShadowView) container.findViewById(R.id.shadow);
        swingView = container.findViewById(R.id.swingAnim);
        tipText = (TextView) container.findViewById(R.id.refresh_tip_text);
    }

    /**
     * Needs the views from initView; hides owl, shadow and tip, shows the rope and clears the
     * refresh flags, but leaves flyoutActive to the caller.
     */
    public void resetState()
    {
        refreshStarted = false;
        overPulled = false;
        pendingRefresh = false;
        ropeView.reset();
        shadowView.setVisibility(INVISIBLE);
        owlImage.setVisibility(INVISIBLE);
        owlImage.clearAnimation();
        tipText.setVisibility(INVISIBLE);
        ropeView.setVisibility(VISIBLE);
        shadowView.init(0, 0, 0);
    }

    /**
     * Example with headerHeight 100: height 50 gives ratio 0.5, sets the rope halfway and restarts
     * the owl swing with an interpolator built from 0.5; height 120 gives 1.2, sets overPulled
     * and, if a refresh is pending, starts the flyout. When no swing was started and the header is
     * not over-pulled, the swing view is hidden.
     */
    public void setHeaderHeight(int height, int headerHeight, boolean calledByTick) {
        if (height < 0)
            height = 0;
        if (height == 0) {
            flyoutActive = false;
            resetState();
            owlImage.setImageDrawable(getResources().getDrawable(R.drawable.refresh_owl_0));
        }

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
        lastHeight = height;
        boolean started = false;
        if (!flyoutActive) {
            float ratio = ((float)height) / headerHeight;
            ropeView.setRopeProgress(ratio);
            if (!refreshStarted) {
                owlImage.setVisibility(VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.owl_jump_enter);
                anim.setInterpolator(new OwlJumpInterpolator(ratio));
                swingView.startAnimation(anim);
                started = true;
            }
            if (ratio >= 1) {
                overPulled = true;
                if (pendingRefresh)
                    playRefreshFlyout();
            }
            else
                overPulled = false;
        }
        if (!started && !overPulled) {
            swingView.clearAnimation();
            swingView.setVisibility(INVISIBLE);
        }
    }

    public void initView(Context context) {
        inflateLayout(context);
        resetState();
    }

    /**
     * Leaving REFRESHING for NORMAL needs args[0] as the tip String and args[1] as a
     * HeaderCallback; with fewer arguments and assertions off, the array access fails. Entering
     * REFRESHING plays the flyout now if over-pulled, else defers it through pendingRefresh.
     */
    public void setState(HeaderState newState, Object... args) {
        if (newState == state)
            return;
        switch (newState) {
            case STATE_NORMAL:
                if (state == HeaderState.STATE_REFRESHING) {
                    refreshStarted = false;
                    assert args.length >= 2;
                    String msg = (String) args[0];
                    stateCallback = (HeaderCallback) args[1];
                    tipText.setText(msg);
                }
                break;
            case STATE_READY:
                if (state == HeaderState.STATE_REFRESHING)
                    refreshStarted = false;
                break;
            case STATE_REFRESHING:
                if (state != HeaderState.STATE_REFRESHING) {
                    refreshStarted = true;
                    if (overPulled)
                        playRefreshFlyout();
                    else
                        pendingRefresh = true;
                }
                break;
            default:
                break;
        }
        state = newState;
    }

    public void playOwlJump() {
        // Does nothing once flyoutStarted is set; flyoutActive freezes height-driven updates, and
        // the rope's bend is handed an OwlJumpEndCallback.
        if (!flyoutStarted) {
            flyoutStarted = true;
            flyoutActive = true;
            owlImage.setVisibility(VISIBLE);
            owlImage.clearAnimation();
            stateCallback = null;
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.owl_jump_enter);
            owlImage.startAnimation(anim);
            ropeView.animateBend(new OwlJumpEndCallback(this));
        }
    }

    public void playRefreshFlyout() {
        // Swaps the owl image for the rope_owl frame animation, which must be an AnimationDrawable
        // for the cast below, and passes the loaded flyout animation to the callback given to
        // playRopeCycle.
        Animation flyoutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_flyout);
        flyoutStarted = true;
        flyoutActive = true;
        owlImage.setVisibility(VISIBLE);
        owlImage.clearAnimation();
        owlImage.setImageDrawable(getResources().getDrawable(R.drawable.rope_owl));
        ((AnimationDrawable) owlImage.getDrawable()).start();
        ropeView.playRopeCycle(new RefreshFlyoutCallback(this, flyoutAnim));
    }
    public int getVisiableHeight() {
        int height = container.getHeight();
        return height == 0 ? lastHeight : height;
    }
    public void setHandoff(boolean handoff) {
        this.handoff = handoff;
    }
}

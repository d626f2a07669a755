/*
 * PopupWindow that plays per-view animations when shown and holds its dismissal until the dismiss
 * animations finish. Animations are registered by child view id against the current content view.
 * dismiss first lets an optional interceptor keep the window open. It then loads every dismiss
 * animation, starts them together and attaches DismissAnimationListener to the longest one. The
 * actual close then goes through dismissImmediately, which skips this override.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;

public class AnimatePopupWindow extends PopupWindow {
    /**
     * Both maps are keyed by the child view and stay null until the first registration.
     * Registering the same view again keeps only the last resource id.
     */
    private Map<View, Integer> showAnimations;
    private Map<View, Integer> dismissAnimations;
    private DismissInterceptor dismissInterceptor;

    public AnimatePopupWindow() {
        super();
        resetAnimations();
    }


    public AnimatePopupWindow(Context context) {
        super(context);
        resetAnimations();
    }


    public AnimatePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetAnimations();
    }


    public AnimatePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetAnimations();
    }


    public AnimatePopupWindow(View contentView, int width, int height,
                              boolean focusable) {
        super(contentView, width, height, focusable);
        resetAnimations();
    }

    /**
     * Drops both maps, and the add methods recreate them lazily.
     */
    private void resetAnimations() {
        if (dismissAnimations != null) {
            dismissAnimations.clear();
            dismissAnimations = null;
        }
        if (showAnimations != null) {
            showAnimations.clear();
            showAnimations = null;
        }
    }

    public void setDismissInterceptor(DismissInterceptor dismissInterceptor) {
        this.dismissInterceptor = dismissInterceptor;
    }

    // Lets the dismiss animation listener close the window without replaying the animations.
    static void dismissImmediately(AnimatePopupWindow window) {
        window.dismissWithoutAnimation();
    }

    private void ensureShowAnimations() {
        if (showAnimations == null) {
            showAnimations = new HashMap<View, Integer>();
        }
    }

    private void ensureDismissAnimations() {
        if (dismissAnimations == null) {
            dismissAnimations = new HashMap<View, Integer>();
        }
    }

    public void addDismissAnimation(int viewID, int resourceID) {
        View content = getContentView();
        // Does nothing unless a content view is already set and contains the id. Registrations
        // made before setContentView are lost.
        if (content != null) {
            View viewToAnimate = content.findViewById(viewID);
            if (viewToAnimate != null) {
                ensureDismissAnimations();
                dismissAnimations.put(viewToAnimate, resourceID);
            }
        }
    }

    public void addShowAnimation(int viewID, int resourceID) {
        View content = getContentView();
        if (content != null) {
            View viewToAnimate = content.findViewById(viewID);
            if (viewToAnimate != null) {
                ensureShowAnimations();
                showAnimations.put(viewToAnimate, resourceID);
            }
        }
    }

    @Override
    public void dismiss() {
        // A window that is not showing is left alone. An interceptor returning true also leaves it
        // open.
        if (!isShowing()) return;
        if (dismissInterceptor != null && dismissInterceptor.interceptDismiss(this)) return;
        if (dismissAnimations != null && !dismissAnimations.isEmpty()) {
            // Finds the longest animation. For durations 200 and 300, the listener goes on the 300
            // ms one. With equal durations the first one found wins. An animation with duration 0
            // is never chosen.
            long maxDuration = 0;
            Animation maxDurationAnimation = null;
            Map<View, Animation> animationsToPlay = new HashMap<View, Animation>();
            for (View animatingView : dismissAnimations.keySet()) {
                if (animatingView != null) {
                    Animation animation = AnimationUtils.loadAnimation(getContentView().getContext(), dismissAnimations.get(animatingView));
                    if (animation != null) {
                        animationsToPlay.put(animatingView, animation);
                        if (maxDuration < animation.getDuration()) {
                            maxDuration = animation.getDuration();
                            maxDurationAnimation = animation;
                        }
                    }
                }
            }
            // If no animation loaded or every duration was 0, nothing gets a listener, so the
            // window closes at once.
            if (maxDurationAnimation == null) {
                animationsToPlay.clear();
                super.dismiss();
            } else {
                // The listener is attached before any animation starts, so the longest animation's
                // end is always observed.
                maxDurationAnimation.setAnimationListener(new DismissAnimationListener(this));
                for (View animatingView : animationsToPlay.keySet()) {
                    if (animatingView != null) {
                        animatingView.startAnimation(animationsToPlay.get(animatingView));
                    }
                }
                animationsToPlay.clear();
            }
        } else {
            super.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Show animations start before the window is placed. Only this show path animates, because
        // showAsDropDown is not overridden.
        if (showAnimations != null) {
            for (View animatingView : showAnimations.keySet()) {
                if (animatingView != null) {
                    animatingView.startAnimation(AnimationUtils.loadAnimation(getContentView().getContext(), showAnimations.get(animatingView)));
                }
            }
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Calls PopupWindow.dismiss directly, which bypasses the interceptor and the animations.
     */
    private void dismissWithoutAnimation() {
        super.dismiss();
    }

}

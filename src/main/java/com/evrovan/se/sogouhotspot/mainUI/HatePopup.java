/*
 * Shows a small popup with one button at the left of an anchor view, vertically around its centre.
 * The button slides in when shown, and a tap anywhere on the content reports null reasons to the
 * ReasonListener and closes the popup. setAnchorView must be called before showAnchored, because
 * the position is computed from the stored anchor bounds.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.StateLinearLayout;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

public class HatePopup extends PopupWindow {
    private Context mContext;
    private ReasonListener callback;
    Rect anchorRect = new Rect();

    public HatePopup(Context context) {
        super(context);
        mContext = context;
    }

    public HatePopup setCallback(ReasonListener callback) {
        this.callback = callback;
        return this;
    }

    public HatePopup setAnchorView(View anchor) {
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorRect.left = location[0];
            anchorRect.top = location[1];
            anchorRect.right = anchorRect.left + anchor.getWidth();
            anchorRect.bottom = anchorRect.top + anchor.getHeight();
        }
        return this;
    }

    public void showAnchored(View parent) {
        // With END gravity, x is measured from the parent's right edge. Parent width minus the
        // anchor's left edge is the distance from that edge to the anchor, e.g. 1080 - 900 = 180,
        // and the gap dimension pushes the popup that much further left.
        int xOffset = parent.getWidth() - anchorRect.left;
        int x = xOffset + mContext.getResources().getDimensionPixelSize(R.dimen.hate_popup_right_gap);
        // The popup's top is set above the anchor's vertical centre by the offset dimension, so
        // the popup sits around the anchor's middle.
        int y = anchorRect.centerY() - mContext.getResources().getDimensionPixelSize(R.dimen.hate_popup_top_offset);
        // The content is inflated anew on every call, so each show starts with a fresh view and
        // listener.
        StateLinearLayout content = (StateLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_hate_news_layout, null);
        if (content != null) {
            ThemeManager.applyTheme(content);
            content.setAlphaNormal(1.f);
            content.setAlphaPressed(0.75f);
            // A non-null background is set because, together with setFocusable(true), it lets
            // touches outside the popup and the back key close it on older platforms.
            setBackgroundDrawable(new BitmapDrawable());
            setContentView(content);
            setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // No reasons are chosen in this popup, so the listener always receives
                        // null.
                        callback.onReasonsConfirmed(null);
                    }
                    HatePopup.this.dismiss();
                }
            });

            Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.popup_slide_right_in);
            slideIn.setDuration(500);
            slideIn.setInterpolator(new DecelerateInterpolator(3.f));
            content.findViewById(R.id.hate_btn).startAnimation(slideIn);

            super.showAtLocation(parent, Gravity.END | Gravity.TOP, x, y);
        }
    }
}

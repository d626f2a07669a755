/*
 * Shows a non-focusable guide popup placed just above a given anchor view. setAnchor must come
 * before show, because show builds its offsets from the anchor's screen rectangle saved in
 * anchorRect. show then inflates a themed layout, sets its pressed and normal alpha, fades it in,
 * and places it from the parent's bottom-right corner. Touches outside the popup can dismiss it.
 */
package com.evrovan.toptennews.base.ui.popupwindow;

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

public class CommentGuidePopup extends PopupWindow {
    /**
     * Screen coordinates of the last non-null anchor passed to setAnchor; a null anchor leaves the
     * previous values in place.
     */
    Rect anchorRect = new Rect();
    private Context mContext;


    public CommentGuidePopup(Context context) {
        super(context);

        mContext = context;

        this.setFocusable(false);
        this.setOutsideTouchable(true);
        // PopupWindow needs a background drawable before outside touches will dismiss it, together
        // with setOutsideTouchable above.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public CommentGuidePopup setAnchor(View anchor) {
        if (anchor != null) {
            int[] anchorXy = new int[2];
            anchor.getLocationOnScreen(anchorXy);
            anchorRect.left = anchorXy[0];
            anchorRect.top = anchorXy[1];
            anchorRect.right = anchorRect.left + anchor.getWidth();
            anchorRect.bottom = anchorRect.top + anchor.getHeight();
        }
        return this;
    }

    public void show(View parent) {
        // Gap between the anchor's right edge and the parent's right edge, less a dimension
        // resource; e.g. width 1080, right 1000, dimension 20 gives 60.
        int rightOffset = parent.getWidth()
                - anchorRect.right
                - mContext.getResources().getDimensionPixelSize(
                R.dimen.comment_guide_popup_right_offset);
        // Gap between the anchor's top and the parent's bottom, plus a dimension resource, so the
        // popup's bottom sits above the anchor; e.g. height 1920, top 1800, dimension 10 gives
        // 130.
        int bottomOffset = parent.getHeight()
                - anchorRect.top
                + mContext.getResources().getDimensionPixelSize(
                R.dimen.comment_guide_pop_top_offset);

        StateLinearLayout contentView = (StateLinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.popup_comment_guide_layout, null);
        if (contentView != null) {
            ThemeManager.applyTheme(contentView);

            contentView.setAlphaNormal(1f);
            contentView.setAlphaPressed(0.75f);

            setContentView(contentView);

            setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            Animation animIn = AnimationUtils.loadAnimation(mContext,
                    R.anim.popup_alpha_in);
            animIn.setInterpolator(new DecelerateInterpolator(3f));
            contentView.startAnimation(animIn);
            // With BOTTOM|RIGHT gravity the x and y offsets count inward from the parent's right
            // and bottom edges.
            showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT,
                    rightOffset, bottomOffset);

        }


    }
}

/*
 * Shows a comment's approval state on a TextView: the selected state marks an approval, and the
 * text is a thumb sign followed by the count.
 */
package com.evrovan.se.sogouhotspot.mainUI.ApproveView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The thumb and count of a comment's approvals; an approved comment shows highlighted.
 */
public class ApproveView extends TextView {
    public ApproveView(Context context) {
        super(context);
    }

    public ApproveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(boolean approved, int count) {
        // The selected state lets a state-list drawable or colour show the highlight.
        setSelected(approved);
        setText("\uD83D\uDC4D " + count);
    }

    /**
     * Does the same work as update.
     */
    public void setApproveState(boolean approved, int count) {
        update(approved, count);
    }
}

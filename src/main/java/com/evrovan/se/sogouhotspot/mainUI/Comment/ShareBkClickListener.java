/*
 * Closes the popup in two steps when its share row is open. The row's visibility is the only
 * state, so the first tap hides the row and a later tap dismisses the window.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;
import android.widget.PopupWindow;

import com.evrovan.se.sogouhotspot.R;

/**
 * A tap beside the share row hides the row first, then (next tap) closes the popup.
 */
class ShareBkClickListener implements View.OnClickListener {
    private final PopupWindow window;

    ShareBkClickListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        View shareRow = window.getContentView().findViewById(R.id.layout_share);
        if (shareRow.getVisibility() == View.VISIBLE) {
            // INVISIBLE, unlike GONE, keeps the row's space in the layout.
            shareRow.setVisibility(View.INVISIBLE);
        } else {
            window.dismiss();
        }
    }
}

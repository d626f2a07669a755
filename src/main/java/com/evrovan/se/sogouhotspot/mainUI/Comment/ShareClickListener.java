/*
 * Makes the popup's layout_share row visible; ShareBkClickListener hides it again, and repeated
 * taps here change nothing.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;

import com.evrovan.se.sogouhotspot.R;

/**
 * "Share" in the settings popup shows the row of share platforms.
 */
class ShareClickListener implements View.OnClickListener {
    private final View popup;

    ShareClickListener(View popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
    }
}

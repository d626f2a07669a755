/*
 * Dismisses the PopupWindow given at construction on any tap of whatever view this listener is
 * attached to.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the popup's backdrop closes it.
 */
class PopupCloseListener implements View.OnClickListener {
    private final PopupWindow window;

    PopupCloseListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}

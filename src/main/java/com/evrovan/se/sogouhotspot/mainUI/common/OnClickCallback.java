/*
 * Hands every click to the abstract onClicked with the clicked view, so a subclass writes only
 * that one method.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.view.View;

/**
 * A click listener whose subclasses say what a click does in onClicked.
 */
public abstract class OnClickCallback implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onClicked(v);
    }

    public abstract void onClicked(View v);
}

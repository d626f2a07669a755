/*
 * Swallows every touch event: returning true from onTouch marks each event handled, so nothing
 * reaches the views behind the box.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on a LoginBox, so taps between its buttons do not fall through to the
 * editor underneath.
 */
class LoginBoxTouchListener implements View.OnTouchListener {
    LoginBoxTouchListener(LoginBox box) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

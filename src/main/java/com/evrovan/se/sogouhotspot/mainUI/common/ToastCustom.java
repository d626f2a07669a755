package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts, made on the application context so a toast may outlive its screen.
 */
public class ToastCustom {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}

/*
 * Static factories for toasts that always build on the application context, never the caller's
 * activity. The resource variants only resolve a string and delegate.
 */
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

    /**
     * Resolves the string through the given context, then goes through makeText, so the toast
     * still uses the application context.
     */
    public static Toast makeTextFromRes(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    /**
     * Same result as makeTextFromRes under another name.
     */
    public static Toast makeTextRes(Context context, int resId, int duration) {
        return makeTextFromRes(context, resId, duration);
    }
}

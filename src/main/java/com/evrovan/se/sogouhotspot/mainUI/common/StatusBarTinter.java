/*
 * Adds screen-level helpers to StatusBarHelper. create builds the helper, applies the style, then
 * shows or hides the bar. Callers can also paint a one-off colour, push a view down by the bar's
 * height, or toggle fullscreen on any activity.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * The StatusBarHelper of the BaseActivity screens, which also choose whether the bar shows at all
 * and whether it is translucent over their content.
 */
public class StatusBarTinter extends StatusBarHelper {
    private StatusBarTinter(Activity activity, StatusBarColor style, boolean translucent) {
        // translucent becomes the parent's draws-under-bar switch.
        super(activity, style, translucent);
    }

    public static StatusBarTinter create(Activity activity, StatusBarColor style, boolean visible, boolean translucent) {
        StatusBarTinter tinter = new StatusBarTinter(activity, style, translucent);
        // The style is applied before visibility, so a hidden bar already has its colour when it
        // is shown again.
        tinter.apply(activity);
        tinter.setVisible(visible);
        return tinter;
    }

    /**
     * Paints the bar with this colour now, e.g. dimmed under an overlay; Lollipop on.
     */
    public void setStatusBarColor(Activity activity, int color) {
        // Does not touch the stored colour, so a later apply paints the activity's offered colour
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Moves view below the bar, on screens whose content is laid out beneath it.
     */
    public void fitStatusBar(Activity activity, View view) {
        // Each call adds the height on top of the current top padding: two calls with a 24 px bar
        // add 48 px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Hides the system status bar, e.g. while a picture shows without its overlay. */
    public static void hideStatusBar(Activity activity) {
        // Static, so it works on any activity whether or not it has a helper.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Activity;

/**
 * The StatusBarHelper of the BaseActivity screens, which also choose whether the bar shows at all
 * and whether it is translucent over their content.
 */
public class StatusBarTinter extends StatusBarHelper {
    private StatusBarTinter(Activity activity, StatusBarColor style, boolean translucent) {
        super(activity, style, translucent);
    }

    public static StatusBarTinter create(Activity activity, StatusBarColor style, boolean visible, boolean translucent) {
        StatusBarTinter tinter = new StatusBarTinter(activity, style, translucent);
        tinter.apply(activity);
        tinter.setVisible(visible);
        return tinter;
    }
}

/*
 * Lets an owner veto an AnimatePopupWindow closing; the window is passed in.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

/**
 * Asked before an AnimatePopupWindow closes; returning true keeps it open.
 */
public interface DismissInterceptor {
    boolean interceptDismiss(AnimatePopupWindow window);
}

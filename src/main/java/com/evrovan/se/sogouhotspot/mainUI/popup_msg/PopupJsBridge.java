/*
 * Exposes one script-callable method that forwards the page's tap to the DesktopPopupWindow given
 * at construction.
 */
package com.evrovan.se.sogouhotspot.mainUI.popup_msg;

import android.webkit.JavascriptInterface;

/**
 * The "App" object of the popup's page: the page calls App.open() when the user taps the pushed
 * item in it.
 */
public class PopupJsBridge {
    private final DesktopPopupWindow popup;

    public PopupJsBridge(DesktopPopupWindow popup) {
        this.popup = popup;
    }

    @JavascriptInterface
    public void open() {
        popup.openPushedItem();
    }
}

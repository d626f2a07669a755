/*
 * Exposes one script call that closes the hosting screen by acting as a back press.
 */
package com.evrovan.se.sogouhotspot.mainUI.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "Activity" object of the article page's script: the page may close its screen.
 */
public class ActivityBridge {
    private final Activity activity;

    public ActivityBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        // Script calls arrive on a background thread of the WebView, so the back press is posted
        // to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }
}

package com.evrovan.passportsdk.share.manager;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * Stand-in for the passport SDK's Weibo share (not served): the share the relay screen
 * SogouWBAssistActivity sends. With no Weibo app or web page reachable here, a sent request
 * ends at once as failed (code 2), through the listener given to the manager.
 */
public class WeiboShareManager {
    /** The share in progress, or null. */
    public static WeiboShareManager sWeiboShareManager;
    public static IWeiboShareAPI mWeiboShareAPI;

    public interface ShareListener {
        void onResult(int code, String message);
    }

    private final ShareListener listener;

    public WeiboShareManager(ShareListener listener) {
        this.listener = listener;
    }

    /** Whether the Weibo app is there to share through; never on this machine. */
    public boolean isSupportClientShare() {
        return false;
    }

    public void sendAppRequest(Activity activity) {
        callback(2, "weibo app not installed");
        activity.finish();
    }

    public void sendWapRequest(Activity activity) {
        callback(2, "weibo share page not reachable");
        activity.finish();
    }

    /** Ends the share: code 0 done, 1 cancelled, other values failed. */
    public void callback(int code, String message) {
        sWeiboShareManager = null;
        if (listener != null) {
            listener.onResult(code, message);
        }
    }
}

package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the sina weibo SDK, which is not served: single sign-on through the Weibo app.
 * No Weibo app or server is reachable here, so every authorization ends as cancelled.
 */
public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** The Weibo app's answer; none ever comes, so nothing is pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the sina weibo SDK, which is not served: the app's key, redirect url and scope.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}

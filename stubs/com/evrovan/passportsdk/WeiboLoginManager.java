package com.evrovan.passportsdk;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Stand-in for the passport SDK's Weibo login (not served): the state a Weibo sign-in hands to
 * the relay screen SogouAssistActivity. Nothing here starts a sign-in; it only holds what the
 * relay reads.
 */
public class WeiboLoginManager {
    public static AuthInfo mAuthInfo;
    public static SsoHandler mSsoHandler;
    public static WeiboAuthListener mAuthListener;
    /** Hears the end of the login, as every passport login does. */
    public static IResponseUIListener mIResponseUIListener;
}

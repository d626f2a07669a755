package com.evrovan.passportsdk;

/**
 * Stand-in for the passport SDK's named error codes (not served); only the ones the app reads.
 */
public class PassportCodes {
    /** The Weibo helper could not be set up (the relay screen got no app key). */
    public static final int ERR_WEIBO_INIT_FAILED = -8;
    /** The platform's app (QQ, WeChat, Weibo) is not installed. */
    public static final int ERR_APP_NOT_INSTALLED = 10006;
}

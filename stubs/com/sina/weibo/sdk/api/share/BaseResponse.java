package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the sina weibo SDK, which is not served: the Weibo app's answer to a share.
 */
public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}

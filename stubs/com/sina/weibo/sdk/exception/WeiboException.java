package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the sina weibo SDK, which is not served: an SDK error.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}

package com.sohu.cyan.android.sdk.exception;

/**
 * Stand-in for the sohu cyan (changyan) comment SDK, which is not served: the error of a failed
 * request.
 */
public class CyanException extends Exception {
    public String error_msg;

    public CyanException(String msg) {
        super(msg);
        error_msg = msg;
    }
}

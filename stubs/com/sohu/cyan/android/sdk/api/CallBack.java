package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * Stand-in for the cyan comment SDK: result of setAccountInfo.
 */
public interface CallBack {
    void success();

    void error(CyanException e);
}

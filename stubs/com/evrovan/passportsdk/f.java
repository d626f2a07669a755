package com.evrovan.passportsdk;

/**
 * Stand-in for the passport SDK's error codes (its shrunk name kept).
 */
public class f {
    /** The platform's app (QQ, WeChat, Weibo) is not installed. */
    public static final int i = 10006;
}

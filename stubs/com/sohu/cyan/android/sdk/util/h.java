package com.sohu.cyan.android.sdk.util;

/**
 * Stand-in for the cyan comment SDK's (obfuscated) text helper, which is not served.
 */
public class h {
    /**
     * True when the text holds something besides white space.
     */
    public static boolean gb(String s) {
        return s != null && s.trim().length() > 0;
    }
}

/*
 * Wraps URLEncoder so callers get a plain string instead of handling the checked charset
 * exception.
 */
package com.evrovan.se.sogouhotspot.Util.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers without checked exceptions.
 */
public class UrlUtils {
    /**
     * URL-encodes s; null stays "", and an unknown charset leaves s as it is.
     */
    public static String encode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            // Uses form encoding, so a space becomes "+"; for example, "a b&c" in UTF-8 gives
            // "a+b%26c".
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}

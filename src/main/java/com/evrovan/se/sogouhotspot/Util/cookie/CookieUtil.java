/*
 * Returns the cookie string that the shared WebView CookieManager holds for a url, and never
 * returns null.
 */
package com.evrovan.se.sogouhotspot.Util.cookie;

import android.webkit.CookieManager;

/**
 * Cookies the web views hold for a page.
 */
public class CookieUtil {

    /** The Cookie header text for url; "" when there is none, so callers can scan it directly. */
    public static String getCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        return cookie == null ? "" : cookie;
    }
}

/*
 * Builds the plain maps that HttpRequester.post takes: the three feedback form fields, each under
 * a fixed key, and a one-entry cookie map. Each call returns a new HashMap, so callers can add
 * entries to it.
 */
package com.evrovan.se.sogouhotspot.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields and cookies of the requests to the app's own server.
 */
public class RequestParams {

    /** The feedback form: what the user wrote, an optional subject, and how to reach them. */
    public static Map<String, String> buildFeedbackParams(String content, String subject, String contact) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("subject", subject);
        params.put("contact", contact);
        return params;
    }

    /** The IPLOC cookie (the user's region) sent along with the feedback. */
    public static Map<String, String> buildCookieParams(String iploc) {
        Map<String, String> cookies = new HashMap<>();
        cookies.put("IPLOC", iploc);
        return cookies;
    }
}

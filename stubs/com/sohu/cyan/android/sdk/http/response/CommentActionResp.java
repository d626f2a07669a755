package com.sohu.cyan.android.sdk.http.response;

/**
 * Stand-in for the cyan comment SDK: a response body.
 */
public class CommentActionResp {
}

package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * Stand-in for the cyan comment SDK: a response body.
 */
public class UserCommentResp {
    public List<Comment> comments;
    public int total_number;
}

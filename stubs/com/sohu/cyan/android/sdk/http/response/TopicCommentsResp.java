package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * Stand-in for the cyan comment SDK: a response body.
 */
public class TopicCommentsResp {
    public long topic_id;
    public int cmt_sum;
    public List<Comment> comments;
}

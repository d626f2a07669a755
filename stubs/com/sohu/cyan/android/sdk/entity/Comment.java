package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the cyan comment SDK: one comment as the service returns it.
 */
public class Comment {
    public long comment_id;
    public long topic_id;
    public long reply_id;
    public String content;
    /** Milliseconds since the epoch. */
    public long create_time;
    public int support_count;
    public int reply_count;
    public String metadata;
    public Passport passport = new Passport();

    /** The author. */
    public static class Passport {
        public String user_id;
        public String nickname;
        public String img_url;
    }
}

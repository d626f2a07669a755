package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the sohu cyan (changyan) comment SDK, which is not served. It offers the calls the
 * app makes, shaped like the real SDK, and does their work against a comment server speaking the
 * news server replacement's comment endpoints (/v1/comment/post and /v1/comment/list, keyed by a
 * topic key). Topics get local numeric ids (persisted), the signed-in account is persisted, and
 * every listener is called on the main thread. Approvals (DING/CAI) are not kept by that server:
 * they succeed here and the app keeps its own set.
 */
public class CyanSdk {

    public enum CommentActionType {DING, CAI}

    private static CyanSdk instance;

    private final SharedPreferences prefs;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String server;

    private CyanSdk(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cyan_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk(context);
        }
        return instance;
    }

    /** host[:port] of the comment server. */
    public void setServer(String hostAndPort) {
        server = hostAndPort;
    }

    public void setAccountInfo(AccountInfo info, CallBack callBack) {
        prefs.edit().putString("uid", info.isv_refer_id).putString("nick", info.nickname)
                .putString("avatar", info.img_url).apply();
        if (callBack != null) {
            main().post(callBack::success);
        }
    }

    public void logOut() {
        prefs.edit().remove("uid").remove("nick").remove("avatar").apply();
    }

    public void loadTopic(String topicSourceId, String topicUrl, String title, String categoryId, int pageSize, int hotSize,
                          String orderBy, String style, int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        final String key = !TextUtils.isEmpty(topicSourceId) ? topicSourceId : topicUrl;
        run(listener, () -> {
            if (TextUtils.isEmpty(key)) {
                throw new CyanException("no topic");
            }
            long topicId = topicId(key);
            TopicLoadResp resp = new TopicLoadResp();
            resp.topic_id = topicId;
            resp.cmt_sum = get("gid=" + enc(key) + "&page=1&count=1").getInt("total");
            JSONObject page = get("gid=" + enc(key) + "&reply_id=0&page=1&count=" + pageSize);
            resp.comments = toComments(page.getJSONArray("data"), topicId);
            // Hot comments are those with support; this server keeps no support counts.
            resp.hots = new ArrayList<>();
            // toComments never sets support_count, so in this stub no comment passes this test and
            // hots always comes back empty, whatever hotSize is.
            for (Comment comment : resp.comments) {
                if (comment.support_count > 0 && resp.hots.size() < hotSize) {
                    resp.hots.add(comment);
                }
            }
            return resp;
        });
    }

    public void getCommentCount(String topicSourceId, String topicUrl, long topicId, CyanRequestListener<TopicCountResp> listener) {
        run(listener, () -> {
            String key = topicId > 0 ? topicKey(topicId) : !TextUtils.isEmpty(topicSourceId) ? topicSourceId : topicUrl;
            if (TextUtils.isEmpty(key)) {
                throw new CyanException("no topic");
            }
            TopicCountResp resp = new TopicCountResp();
            resp.count = get("gid=" + enc(key) + "&page=1&count=1").getInt("total");
            return resp;
        });
    }

    public void submitComment(long topicId, String content, long replyId, String attachUrl, int cmtSpSize, float score,
                              String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        final String uid = prefs.getString("uid", null);
        final String key = topicKey(topicId);
        if (uid == null) {
            throw new CyanException("not logged in");
        }
        if (key == null) {
            throw new CyanException("unknown topic");
        }
        run(listener, () -> {
            String body = "gid=" + enc(key) + "&content=" + enc(content) + "&reply_id=" + replyId
                    + "&uid=" + enc(uid) + "&nick=" + enc(prefs.getString("nick", ""))
                    + "&avatar=" + enc(prefs.getString("avatar", "")) + "&metadata=" + enc(metadata);
            SubmitResp resp = new SubmitResp();
            resp.id = call("/v1/comment/post", body).getLong("id");
            return resp;
        });
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style, int depth, int subSize,
                                 CyanRequestListener<TopicCommentsResp> listener) {
        run(listener, () -> {
            String key = topicKey(topicId);
            if (key == null) {
                throw new CyanException("unknown topic");
            }
            TopicCommentsResp resp = new TopicCommentsResp();
            resp.topic_id = topicId;
            JSONObject page = get("gid=" + enc(key) + "&reply_id=0&page=" + pageNo + "&count=" + pageSize);
            resp.cmt_sum = page.getInt("total");
            resp.comments = toComments(page.getJSONArray("data"), topicId);
            return resp;
        });
    }

    public void commentAction(long topicId, long commentId, CommentActionType type, CyanRequestListener<CommentActionResp> listener)
            throws CyanException {
        if (topicKey(topicId) == null) {
            throw new CyanException("unknown topic");
        }
        run(listener, CommentActionResp::new);
    }

    public void commentReplies(long topicId, long commentId, int pageNo, int pageSize, String style,
                               CyanRequestListener<CommentReplyResp> listener) {
        run(listener, () -> {
            String key = topicKey(topicId);
            if (key == null) {
                throw new CyanException("unknown topic");
            }
            CommentReplyResp resp = new CommentReplyResp();
            JSONObject page = get("gid=" + enc(key) + "&reply_id=" + commentId + "&page=" + pageNo + "&count=" + pageSize);
            resp.comments = toComments(page.getJSONArray("data"), topicId);
            // Replies read oldest first.
            Collections.reverse(resp.comments);
            return resp;
        });
    }

    public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener) throws CyanException {
        final String uid = prefs.getString("uid", null);
        if (uid == null) {
            throw new CyanException("not logged in");
        }
        run(listener, () -> {
            UserCommentResp resp = new UserCommentResp();
            JSONObject page = get("uid=" + enc(uid) + "&page=" + pageNo + "&count=" + pageSize);
            resp.total_number = page.getInt("total");
            resp.comments = toComments(page.getJSONArray("data"), 0);
            return resp;
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    private <T> void run(final CyanRequestListener<T> listener, final Work<T> work) {
        worker.execute(() -> {
            try {
                final T resp = work.run();
                main().post(() -> listener.onRequestSucceeded(resp));
            } catch (Exception e) {
                final CyanException error = e instanceof CyanException ? (CyanException) e : new CyanException(String.valueOf(e));
                main().post(() -> listener.onRequestFailed(error));
            }
        });
    }

    /** Finds or makes the local id of a topic key. */
    private synchronized long topicId(String key) {
        long id = prefs.getLong("topic:" + key, 0);
        if (id == 0) {
            id = prefs.getLong("next_topic", 1);
            prefs.edit().putLong("topic:" + key, id).putString("key:" + id, key).putLong("next_topic", id + 1).apply();
        }
        return id;
    }

    private synchronized String topicKey(long topicId) {
        return prefs.getString("key:" + topicId, null);
    }

    private List<Comment> toComments(JSONArray data, long topicId) {
        List<Comment> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            Comment comment = new Comment();
            comment.comment_id = json.optLong("id");
            comment.topic_id = topicId != 0 ? topicId : topicId(json.optString("gid"));
            comment.reply_id = json.optLong("reply_id");
            comment.content = json.optString("content");
            comment.create_time = json.optLong("create_time") * 1000;
            comment.metadata = json.optString("metadata", null);
            comment.passport.user_id = json.optString("uid");
            comment.passport.nickname = json.optString("nick");
            comment.passport.img_url = json.optString("avatar");
            list.add(comment);
        }
        return list;
    }

    private JSONObject get(String query) throws Exception {
        return call("/v1/comment/list?" + query, null);
    }

    private JSONObject call(String path, String form) throws Exception {
        if (server == null) {
            throw new CyanException("no server");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CyanException("http " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            if (answer.optInt("status", -1) != 0) {
                throw new CyanException("status " + answer.optInt("status", -1));
            }
            return answer;
        } finally {
            conn.disconnect();
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}

/*
 * Wraps the cyan comment SDK in one app-wide singleton. Each public method builds a listener,
 * sends one request through sdk(), and the listener turns the response into app types before
 * calling the caller's interface. Comment lists always pass through convertComments, so callbacks
 * get CommentItem objects, never cyan Comment entities. The only mutable state is accountId: login
 * sets it, logout clears it, and isLoggedIn compares it with a passport user's id. Calls that can
 * throw CyanException send that exception to the same listener's failure path, so a caller hears
 * exactly one callback either way. Failure values differ per listener: null lists with a count of
 * 0 or -1.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import android.app.Activity;
import android.content.Context;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentActionCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentSubmitCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentsCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.LoginCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.TopicCountCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.TopicLoadCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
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

import java.util.Date;
import java.util.List;

/**
 * The app's side of the cyan comment service. Each call wraps one cyan request and one of the
 * listener classes below.
 */
public class CyCommentSDK {
    /** The comment service's host name; HostProvider points it at the configured server. */
    public static final String COMMENT_HOST = "changyan.sohu.com";
    /**
     * Page size for topic loads, topic comment pages, replies and user comments alike.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Number of hot comments asked for; only loadTopic sends it.
     */
    private static final int HOT_SIZE = 5;

    /**
     * Created lazily by getInstance and never reset, so every caller shares one accountId.
     */
    private static CyCommentSDK instance;

    /**
     * Holds the application context, not the caller's, so the static instance keeps no reference
     * to the Activity that first asked for it.
     */
    private final Context context;
    private final CyanSdk cyanSdk;
    /**
     * Passport user id last handed to login; null before any login and after logout.
     */
    private String accountId;

    private CyCommentSDK(Context context) {
        this.context = context.getApplicationContext();
        // The CyanSdk object is fetched once here; only its server is changed later, through
        // sdk().
        cyanSdk = CyanSdk.getInstance(this.context);
    }

    /**
     * Synchronized so two threads racing on first use can't build two instances; the context of
     * the first caller is the one used.
     */
    public static synchronized CyCommentSDK getInstance(Context context) {
        if (instance == null) {
            instance = new CyCommentSDK(context);
        }
        return instance;
    }

    /** Looked up on every call, so a changed server setting takes effect at once. */
    private CyanSdk sdk() {
        // The default host name is the key given to resolve, so HostProvider's mapping for
        // COMMENT_HOST decides which server every request reaches.
        cyanSdk.setServer(HostProvider.getInstance(context).resolve(COMMENT_HOST));
        return cyanSdk;
    }

    /**
     * A null list gives an empty CommentItem, since callers bind the result to adapters unchecked.
     */
    CommentItem convertComments(List<Comment> src) {
        // Always returns a new item, even for an empty or null source.
        CommentItem item = new CommentItem();
        if (src != null) {
            for (Comment c : src) {
                // The comment's passport nickname and avatar become the author fields; create_time
                // goes to Date(long), which reads it as milliseconds since the epoch.
                CommentItem.CommentInfo info = new CommentItem.CommentInfo(c.passport.nickname, c.passport.img_url, c.content,
                        new Date(c.create_time), c.comment_id, c.support_count, c.reply_count, c.reply_id, c.topic_id);
                info.setMetadata(c.metadata);
                item.comments.add(info);
            }
            // total counts this page only, not the topic's comment sum: a page of 20 converted
            // comments gives total 20 even when the topic has 300 comments.
            item.total = src.size();
        }
        return item;
    }

    public void loadTopic(String sourceId, String url, String title, TopicLoadCallback cb) {
        // Sends sourceId, url and title with a page of 20 newest and 5 hot comments; success and
        // failure both reach cb through TopicLoadListener, keyed by sourceId.
        sdk().loadTopic(sourceId, url, title, null, PAGE_SIZE, HOT_SIZE, null, null, 0, 0, new TopicLoadListener(this, cb, sourceId));
    }

    public void getCommentCount(String sourceId, String url, TopicCountCallback cb) {
        // Failure reaches cb as -1, success as the count from the response.
        sdk().getCommentCount(sourceId, url, 0, new CommentCountListener(cb));
    }

    public void submitComment(Activity activity, long topicId, String content, long replyId, String attachUrl, float score,
                              String metadata, CommentSubmitCallback cb) {
        // The listener exists before the call so that a CyanException thrown while sending can go
        // to its failure path, giving cb the same -1 id as a failed request.
        SubmitListener listener = new SubmitListener(cb, activity, topicId);
        try {
            // score and metadata are passed on as given.
            sdk().submitComment(topicId, content, replyId, attachUrl, 0, score, metadata, listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    public void getTopicComments(long topicId, int pageNo, CommentsCallback cb) {
        // pageNo is passed straight through; the size is always PAGE_SIZE.
        sdk().getTopicComments(topicId, PAGE_SIZE, pageNo, null, null, 0, 0, new TopicCommentsListener(this, cb));
    }

    /**
     * Hands the passport user to the comment service (single sign-on). passportResult is passed
     * back unchanged.
     */
    public void login(PassportUser user, PassportCallback passportResult, LoginCallback cb) {
        // The passport user id goes into isv_refer_id, and the name and avatar are copied into
        // nickname and img_url.
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = user.getUserId();
        info.nickname = user.getName();
        info.img_url = user.getAvatar();
        // Recorded here so isLoggedIn can compare later users against it.
        accountId = user.getUserId();
        sdk().setAccountInfo(info, new AccountListener(cb, user, passportResult));
    }

    /** Whether the comment service holds this user's session. */
    public boolean isLoggedIn(PassportUser user) {
        // Compares ids, not objects, so any PassportUser with the same id counts, such as one
        // PassportManager restored from preferences.
        return user != null && accountId != null && accountId.equals(user.getUserId());
    }

    public void approve(Activity activity, long topicId, long commentId, CommentActionCallback cb) {
        CommentActionListener listener = new CommentActionListener(cb, activity);
        try {
            // Sends a DING action; a CyanException thrown here is handed to the listener, so cb
            // gets false just as for a failed request.
            sdk().commentAction(topicId, commentId, CyanSdk.CommentActionType.DING, listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    public void getReplies(long topicId, String parentId, int pageNo, CommentsCallback cb) {
        // parentId arrives as a string and is parsed to a long; a non-numeric id throws
        // NumberFormatException here, before any request is sent.
        sdk().commentReplies(topicId, Long.parseLong(parentId), pageNo, PAGE_SIZE, null, new RepliesListener(this, cb, parentId));
    }

    public void getUserComments(int pageNo, CommentsCallback cb) {
        // No user is passed: the request relies on the account set through login.
        UserCommentsListener listener = new UserCommentsListener(this, cb);
        try {
            sdk().getUserComments(pageNo, PAGE_SIZE, listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    public void logout() {
        // Cleared first, so isLoggedIn turns false for every user; the SDK session is then ended
        // through cyanSdk directly, without resolving the server.
        accountId = null;
        cyanSdk.logOut();
    }

    /**
     * Topic load listener. Its result goes to listener under topicSourceId.
     */
    private static class TopicLoadListener implements CyanRequestListener<TopicLoadResp> {
        private final CyCommentSDK sdk;
        private final TopicLoadCallback listener;
        private final String topicSourceId;

        /**
         * Holds the wrapper only to reach convertComments for the hot and newest lists.
         */
        TopicLoadListener(CyCommentSDK sdk, TopicLoadCallback listener, String topicSourceId) {
            this.sdk = sdk;
            this.listener = listener;
            this.topicSourceId = topicSourceId;
        }

        public void onRequestFailed(CyanException e) {
            // On failure the callback gets a null topic id, null lists and a count of 0.
            this.listener.onTopicLoaded(this.topicSourceId, null, 0, null, null);
        }

        public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
            // topic_id becomes its decimal string, for example 12345 becomes "12345". hots and
            // comments pass through the same conversion.
            this.listener.onTopicLoaded(this.topicSourceId, Long.toString(topicLoadResp.topic_id), topicLoadResp.cmt_sum, this.sdk.convertComments(topicLoadResp.hots), this.sdk.convertComments(topicLoadResp.comments));
        }
    }

    /**
     * Passes a topic comment count to countListener.
     */
    private static class CommentCountListener implements CyanRequestListener<TopicCountResp> {
        private final TopicCountCallback countListener;

        /**
         * Holds nothing but the callback; no id is passed back with the count.
         */
        CommentCountListener(TopicCountCallback countListener) {
            this.countListener = countListener;
        }

        public void onRequestFailed(CyanException e) {
            // -1 marks a failed request, so it can't be mistaken for a real count of 0.
            this.countListener.onCountLoaded(-1);
        }

        public void onRequestSucceeded(TopicCountResp topicCountResp) {
            this.countListener.onCountLoaded(topicCountResp.count);
        }
    }

    /**
     * Submit listener. It hands the activity and topic id back together with the id of the new
     * comment.
     */
    private static class SubmitListener implements CyanRequestListener<SubmitResp> {
        /**
         * Kept only to hand back to the callback with the topic id.
         */
        private final Activity activity;
        private final long topicId;
        private final CommentSubmitCallback submitListener;

        SubmitListener(CommentSubmitCallback submitListener, Activity activity, long topicId) {
            this.submitListener = submitListener;
            this.activity = activity;
            this.topicId = topicId;
        }

        public void onRequestFailed(CyanException e) {
            // On failure -1L is passed where the new comment id would go.
            this.submitListener.onSubmitted(this.activity, this.topicId, -1L);
        }

        public void onRequestSucceeded(SubmitResp submitResp) {
            // On success id is the new comment's id from the response.
            this.submitListener.onSubmitted(this.activity, this.topicId, submitResp.id);
        }
    }

    /**
     * Topic comments listener that reports to commentsListener.
     */
    private static class TopicCommentsListener implements CyanRequestListener<TopicCommentsResp> {
        private final CyCommentSDK sdk;
        private final CommentsCallback commentsListener;

        /**
         * Like TopicLoadListener, the wrapper is kept only for convertComments.
         */
        TopicCommentsListener(CyCommentSDK sdk, CommentsCallback commentsListener) {
            this.sdk = sdk;
            this.commentsListener = commentsListener;
        }

        /**
         * Also reached when a request fails before any page comes back, so callers key off the -1
         * count, not the id.
         */
        public void onRequestFailed(CyanException e) {
            // On failure the topic id and list are null and the count is -1. This differs from the
            // topic load failure, which passes 0.
            this.commentsListener.onCommentsLoaded(null, null, -1);
        }

        public void onRequestSucceeded(TopicCommentsResp topicCommentsResp) {
            // The long topic_id is passed on as its decimal string.
            this.commentsListener.onCommentsLoaded(Long.toString(topicCommentsResp.topic_id), this.sdk.convertComments(topicCommentsResp.comments), topicCommentsResp.cmt_sum);
        }
    }

    /**
     * Login callback. It reports userInfo on success and null on error. passportCallback is
     * passed through unchanged in both cases.
     */
    private static class AccountListener implements CallBack {
        private final LoginCallback loginCallback;
        private final PassportCallback passportCallback;
        private final PassportUser userInfo;

        /**
         * loginCallback may be null; both result paths check it before calling.
         */
        AccountListener(LoginCallback loginCallback, PassportUser userInfo, PassportCallback passportCallback) {
            this.loginCallback = loginCallback;
            this.userInfo = userInfo;
            this.passportCallback = passportCallback;
        }

        public void error(CyanException e) {
            // When no login callback is given, the outcome is dropped.
            if (this.loginCallback != null) {
                this.loginCallback.onLogin(null, this.passportCallback);
            }
        }

        /**
         * Hands back the same PassportUser given to login, not data from the service.
         */
        public void success() {
            if (this.loginCallback != null) {
                this.loginCallback.onLogin(this.userInfo, this.passportCallback);
            }
        }
    }

    /**
     * Comment action listener. The outcome is reduced to a boolean and the response body is never
     * read.
     */
    private static class CommentActionListener implements CyanRequestListener<CommentActionResp> {
        private final Activity activity;
        private final CommentActionCallback actionListener;

        CommentActionListener(CommentActionCallback actionListener, Activity activity) {
            this.actionListener = actionListener;
            this.activity = activity;
        }

        /**
         * Any failure, including a CyanException thrown while sending, becomes false.
         */
        public void onRequestFailed(CyanException e) {
            this.actionListener.onActionDone(this.activity, false);
        }

        /**
         * Only reached after the service answered; the response body plays no part in the result.
         */
        public void onRequestSucceeded(CommentActionResp commentActionResp) {
            this.actionListener.onActionDone(this.activity, true);
        }
    }

    /**
     * Reply listener. Its results are keyed by parentId, not by a topic id.
     */
    private static class RepliesListener implements CyanRequestListener<CommentReplyResp> {
        private final CyCommentSDK sdk;
        private final String parentId;
        private final CommentsCallback repliesListener;

        /**
         * parentId is the string the caller passed, kept unparsed for use as the callback key.
         */
        RepliesListener(CyCommentSDK sdk, CommentsCallback repliesListener, String parentId) {
            this.sdk = sdk;
            this.repliesListener = repliesListener;
            this.parentId = parentId;
        }

        public void onRequestFailed(CyanException e) {
            // Failure keeps parentId as the key, unlike TopicCommentsListener, which passes null.
            this.repliesListener.onCommentsLoaded(this.parentId, null, -1);
        }

        public void onRequestSucceeded(CommentReplyResp commentReplyResp) {
            // The count is -1 even on success, because no total is read from the reply response.
            this.repliesListener.onCommentsLoaded(this.parentId, this.sdk.convertComments(commentReplyResp.comments), -1);
        }
    }

    /**
     * User comments listener. It never passes a topic id.
     */
    private static class UserCommentsListener implements CyanRequestListener<UserCommentResp> {
        private final CyCommentSDK sdk;
        private final CommentsCallback userCommentsListener;

        UserCommentsListener(CyCommentSDK sdk, CommentsCallback userCommentsListener) {
            this.sdk = sdk;
            this.userCommentsListener = userCommentsListener;
        }

        public void onRequestFailed(CyanException e) {
            // On failure the count is 0, not the -1 used elsewhere, so it looks the same as a user
            // with no comments.
            this.userCommentsListener.onCommentsLoaded(null, null, 0);
        }

        public void onRequestSucceeded(UserCommentResp userCommentResp) {
            // total_number is the user's total from the response, unlike the CommentItem's own
            // total, which counts this page only.
            this.userCommentsListener.onCommentsLoaded(null, this.sdk.convertComments(userCommentResp.comments), userCommentResp.total_number);
        }
    }
}

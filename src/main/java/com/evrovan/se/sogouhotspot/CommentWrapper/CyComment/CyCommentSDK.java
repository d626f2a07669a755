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
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.Date;
import java.util.List;

/**
 * The app's side of the cyan comment service. Each call wraps one cyan request and one of the
 * listener classes CyCommentSDK$1..$8, so this class must declare no anonymous or local class
 * (javac would give it one of those names).
 */
public class CyCommentSDK {
    /** The comment service's host name; HostProvider points it at the configured server. */
    public static final String COMMENT_HOST = "changyan.sohu.com";
    private static final int PAGE_SIZE = 20;
    private static final int HOT_SIZE = 5;

    private static CyCommentSDK instance;

    private final Context context;
    private final CyanSdk cyanSdk;
    private String accountId;

    private CyCommentSDK(Context context) {
        this.context = context.getApplicationContext();
        cyanSdk = CyanSdk.getInstance(this.context);
    }

    public static synchronized CyCommentSDK getInstance(Context context) {
        if (instance == null) {
            instance = new CyCommentSDK(context);
        }
        return instance;
    }

    static CommentItem access$2700(CyCommentSDK sdk, List<Comment> src) {
        return sdk.convertComments(src);
    }

    /** Looked up on every call, so a changed server setting takes effect at once. */
    private CyanSdk sdk() {
        cyanSdk.setServer(HostProvider.getInstance(context).resolve(COMMENT_HOST));
        return cyanSdk;
    }

    /**
     * A null list gives an empty CommentItem, since callers bind the result to adapters unchecked.
     */
    CommentItem convertComments(List<Comment> src) {
        CommentItem item = new CommentItem();
        if (src != null) {
            for (Comment c : src) {
                CommentItem.CommentInfo info = new CommentItem.CommentInfo(c.passport.nickname, c.passport.img_url, c.content,
                        new Date(c.create_time), c.comment_id, c.support_count, c.reply_count, c.reply_id, c.topic_id);
                info.setMetadata(c.metadata);
                item.comments.add(info);
            }
            item.total = src.size();
        }
        return item;
    }

    public void loadTopic(String sourceId, String url, String title, TopicLoadCallback cb) {
        sdk().loadTopic(sourceId, url, title, null, PAGE_SIZE, HOT_SIZE, null, null, 0, 0, new CyCommentSDK$1(this, cb, sourceId));
    }

    public void getCommentCount(String sourceId, String url, TopicCountCallback cb) {
        sdk().getCommentCount(sourceId, url, 0, new CyCommentSDK$2(this, cb));
    }

    public void submitComment(Activity activity, long topicId, String content, long replyId, String attachUrl, float score,
                              String metadata, CommentSubmitCallback cb) {
        CyCommentSDK$3 listener = new CyCommentSDK$3(this, cb, activity, topicId);
        try {
            sdk().submitComment(topicId, content, replyId, attachUrl, 0, score, metadata, listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    public void getTopicComments(long topicId, int pageNo, CommentsCallback cb) {
        sdk().getTopicComments(topicId, PAGE_SIZE, pageNo, null, null, 0, 0, new CyCommentSDK$4(this, cb));
    }

    /**
     * Hands the passport user to the comment service (single sign-on). passportResult is passed
     * back unchanged.
     */
    public void login(PassportUser user, PassportCallback passportResult, LoginCallback cb) {
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = user.getUserId();
        info.nickname = user.getName();
        info.img_url = user.getAvatar();
        accountId = user.getUserId();
        sdk().setAccountInfo(info, new CyCommentSDK$5(this, cb, user, passportResult));
    }

    /** Whether the comment service holds this user's session. */
    public boolean isLoggedIn(PassportUser user) {
        return user != null && accountId != null && accountId.equals(user.getUserId());
    }

    public void approve(Activity activity, long topicId, long commentId, CommentActionCallback cb) {
        CyCommentSDK$6 listener = new CyCommentSDK$6(this, cb, activity);
        try {
            sdk().commentAction(topicId, commentId, CyanSdk.CommentActionType.DING, listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    public void getReplies(long topicId, String parentId, int pageNo, CommentsCallback cb) {
        sdk().commentReplies(topicId, Long.parseLong(parentId), pageNo, PAGE_SIZE, null, new CyCommentSDK$7(this, cb, parentId));
    }

    public void getUserComments(int pageNo, CommentsCallback cb) {
        CyCommentSDK$8 listener = new CyCommentSDK$8(this, cb);
        try {
            sdk().getUserComments(pageNo, PAGE_SIZE, listener);
        } catch (CyanException e) {
            listener.onRequestFailed(e);
        }
    }

    public void logout() {
        accountId = null;
        cyanSdk.logOut();
    }
}

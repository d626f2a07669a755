/*
 * A static front over the comment service's SDK, reached through the application context, plus
 * login through PassportManager. Posting goes through submitToTopic, which first loads the topic
 * when only a gid or url is known, then posts. On success it fires CommentedNewsEvent before
 * handing the result to the caller's callback form. Approvals are remembered per device in a
 * SharedPreferences string set, which list rows read to show the thumb state and count. Login
 * chains the passport sign-in with the comment service's own login, and logout undoes both and
 * notifies listeners.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.CommentWrapper.CyComment.CyCommentSDK;
import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;
import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportListener;
import com.evrovan.se.sogouhotspot.Passport.PassportManager;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.event.CommentEvent;
import com.evrovan.se.sogouhotspot.event.CommentedNewsEvent;
import com.evrovan.toptennews.main.SeNewsApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * The comment service as the screens use it: posting, lists, approvals and the login state. It
 * adapts the service's callbacks to the forms each caller was written against.
 */
public class CommentApi {
    private static int badgeCount;

    private static Context context() {
        return SeNewsApplication.getAppContext();
    }

    private static CyCommentSDK sdk() {
        return CyCommentSDK.getInstance(context());
    }

    public static void loadTopic(String sourceId, String url, String title, TopicLoadCallback cb) {
        sdk().loadTopic(sourceId, url, title, cb);
    }

    public static void getComments(String topicId, int page, CommentsCallback cb) {
        // Topic ids travel as decimal strings. A non-numeric one makes Long.parseLong throw
        // NumberFormatException here.
        sdk().getTopicComments(Long.parseLong(topicId), page, cb);
    }

    public static void getReplies(String topicId, long parentId, int page, CommentsCallback cb) {
        // The parent comment id is passed to the service as a decimal string.
        sdk().getReplies(Long.parseLong(topicId), String.valueOf(parentId), page, cb);
    }

    public static void getUserComments(int page, CommentsCallback cb) {
        sdk().getUserComments(page, cb);
    }

    /**
     * Posts a comment on the topic; without a topic id the topic is first loaded by the article's
     * gid, else its url. The callback hears (topic id, new id or -1).
     */
    public static void postComment(final Activity activity, String topicId, String url, String gid, final String content, final long replyId,
                                   final String attachUrl, final float score, final String metadata,
                                   final CommentRequest.CommentSubmitCallback cb) {
        // This wrapper drops the Activity and hands the topic id and the new comment id to the
        // detail page's callback form.
        submitToTopic(activity, topicId, url, gid, content, replyId, attachUrl, score, metadata, new CommentSubmitCallback() {
            @Override
            public void onSubmitted(Activity activity, long topic, long commentId) {
                cb.onCommentSubmitted(topic, commentId);
            }
        });
    }

    /**
     * Posts a reply to parentId; the callback hears (parent id, new id or -1).
     */
    public static void submit(Activity activity, String topicId, String url, String gid, String content, final long parentId,
                              String attachUrl, float score, String metadata, final CommentSender.CommentSubmitCallback cb) {
        // Takes the same path as postComment; only the callback form differs, reporting the parent
        // id in place of the topic.
        submitToTopic(activity, topicId, url, gid, content, parentId, attachUrl, score, metadata, new CommentSubmitCallback() {
            @Override
            public void onSubmitted(Activity activity, long topic, long commentId) {
                cb.onReplyPosted(parentId, commentId);
            }
        });
    }

    private static void submitToTopic(final Activity activity, String topicId, String url, String gid, final String content, final long replyId,
                                      final String attachUrl, final float score, final String metadata,
                                      final CommentSubmitCallback cb) {
        // Every result, from either branch below, passes through this callback, so the event rule
        // applies to both.
        final CommentSubmitCallback done = new CommentSubmitCallback() {
            @Override
            public void onSubmitted(Activity activity, long topic, long commentId) {
                // Only a non-negative id counts as success. The -1 of a failure posts no event.
                if (commentId >= 0) {
                    // "My comments" lists change with every post.
                    EventBus.getDefault().post(new CommentedNewsEvent());
                }
                cb.onSubmitted(activity, topic, commentId);
            }
        };
        // A known topic is posted to at once. Otherwise the topic has to be loaded first, which
        // costs one extra round trip.
        if (!TextUtils.isEmpty(topicId)) {
            sdk().submitComment(activity, Long.parseLong(topicId), content, replyId, attachUrl, score, metadata, done);
        } else {
            // The gid is used as the source id for the lookup and the url as the alternative; no
            // title is given.
            sdk().loadTopic(gid, url, null, new TopicLoadCallback() {
                @Override
                public void onTopicLoaded(String topicSourceId, String loaded, int count, CommentItem hots, CommentItem latest) {
                    // A null topic id means the lookup failed. The caller hears -1 for both topic
                    // and comment, so no event is posted.
                    if (loaded == null) {
                        done.onSubmitted(activity, -1, -1);
                    } else {
                        sdk().submitComment(activity, Long.parseLong(loaded), content, replyId, attachUrl, score, metadata, done);
                    }
                }
            });
        }
    }

    private static SharedPreferences approvals() {
        // A private file whose "ids" key holds the approved comment ids as decimal strings.
        return context().getSharedPreferences("comment_approvals", Context.MODE_PRIVATE);
    }

    /** Whether this device approved the comment; shown counts add one for it. */
    public static boolean isApproved(long commentId) {
        return approvals().getStringSet("ids", new HashSet<String>()).contains(String.valueOf(commentId));
    }

    /**
     * Approves the comment once; on success the id is recorded and a CommentEvent tells the lists.
     */
    public static void approve(Activity activity, final CommentItem.CommentInfo comment) {
        // A second tap on an already approved comment sends nothing to the service.
        if (isApproved(comment.getId())) {
            return;
        }
        sdk().approve(activity, comment.getTopicId(), comment.getId(), new CommentActionCallback() {
            @Override
            public void onActionDone(Activity activity, boolean ok) {
                if (ok) {
                    // The set from getStringSet is copied, never changed in place; putting a new
                    // set is what makes the change persist.
                    Set<String> ids = new HashSet<>(approvals().getStringSet("ids", new HashSet<String>()));
                    ids.add(String.valueOf(comment.getId()));
                    // apply updates the in-memory preferences at once, so rows redrawn after the
                    // event below already see the approval.
                    approvals().edit().putStringSet("ids", ids).apply();
                    // A failed approval records nothing and posts no event.
                    EventBus.getDefault().post(new CommentEvent(comment));
                }
            }
        });
    }

    public static boolean isLoggedIn() {
        return PassportManager.getInstance().isLoggedIn();
    }

    public static boolean isLoginInProgress() {
        return PassportManager.getInstance().isLoading();
    }

    /**
     * Posting only needs a login, so these two mirror isLoggedIn and isLoginInProgress.
     */
    public static boolean isSenderEnabled() {
        return isLoggedIn();
    }

    public static boolean isSenderPending() {
        return isLoginInProgress();
    }

    /**
     * Signs in on the platform through passport, then into the comment service; the callback
     * hears the user, or null with the reason.
     */
    public static void login(LoginPlatform platform, Activity activity, int requestCode, final LoginManager.LoginCallback cb) {
        PassportManager.getInstance().login(platform, activity, new PassportListener() {
            @Override
            public void onResult(boolean ok, PassportUser user, PassportCallback code) {
                // A failure that still reports OK is turned into UNKNOWN, so the caller never gets
                // a null user together with OK.
                if (!ok || user == null) {
                    cb.onLoginResult(null, code == PassportCallback.OK ? PassportCallback.UNKNOWN : code);
                    return;
                }
                // Passport succeeded, and the comment service now opens its own session from that
                // user and the passport result code.
                sdk().login(user, code, new LoginCallback() {
                    @Override
                    public void onLogin(PassportUser signedIn, PassportCallback result) {
                        // The same rule applies to the second step: a null user always comes with
                        // UNKNOWN.
                        cb.onLoginResult(signedIn, signedIn == null ? PassportCallback.UNKNOWN : result);
                    }
                });
            }
        });
    }

    public static void logout() {
        // Both sessions end, and CommentedNewsEvent lets the "my comments" lists reload for the
        // signed-out state.
        PassportManager.getInstance().logout();
        sdk().logout();
        EventBus.getDefault().post(new CommentedNewsEvent());
    }

    public static void setBadgeCount(int count) {
        badgeCount = count;
    }
}

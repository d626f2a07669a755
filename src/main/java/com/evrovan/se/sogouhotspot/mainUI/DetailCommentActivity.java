/*
 * Abstract base for article detail screens that adds comment loading and posting, a comment
 * counter, sharing, favorites and a comment composer on top of DetailActivity. beforeOnCreate
 * reads the article from ObjectStore using intent keys. onCreate registers on the default
 * EventBus, builds views and calls setHeaderVisible(false), which loads comments through a
 * CommentCache keyed by source id. The load result comes back as a CommentInfo event, handled on
 * the main thread, which updates the counter and calls subclass hooks. A post goes from the
 * composer dialog through a CommentReleaser to CommentApi, and the result returns through
 * CommentPostCallback to onCommentPosted.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAction;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentBarWrapper;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentCache;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentRequest;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.Share.ShareDialog;
import com.evrovan.se.sogouhotspot.Share.ShareInfo;
import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.Util.BitmapUtils;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.Util.TextUtilsHelper;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.callback.WeakActivityCallback;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentEventBus;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentListManager;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.PageLifecycle;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.log.LogRequest;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set contentLayoutId and commentsEnabled before the layout is inflated, and override
 * the empty hooks to show comments inline, react to count changes or handle a missing article.
 */
public abstract class DetailCommentActivity extends DetailActivity implements CommentAction, CommentEventBus.Listener, CommentListManager.Listener, PageLifecycle, CommentHost {

    private static final String TAG = DetailCommentActivity.class.getSimpleName();

    /**
     * Taken from the "url" extra; getOriginalUrl falls back to it when there is no news item.
     */
    private String sourceUrl;
    /**
     * Taken from the "subject" extra; when non-empty, getNewsTitle prefers it over the item's own
     * title.
     */
    private String title;
    private String referer;

    /**
     * Looked up in ObjectStore by the "news_info_key" extra and may be null; the getters below
     * then return "" and onNewsMissing is called.
     */
    protected NewsItem newsInfo;
    /**
     * Last known comment total. For TT news it also overrides counts that arrive in CommentInfo
     * events.
     */
    private int commentCount;

    protected boolean isActive;

    /**
     * Copied into the CommentBarWrapper only when that wrapper is created in setContentView, so it
     * must be set before then.
     */
    protected boolean commentsEnabled;
    protected int contentLayoutId;

    private TextView commentCounterView;
    /**
     * Looked up in initCommentBar; isCommentListVisible depends on it being present and shown.
     */
    protected ViewGroup commentListWrapper = null;

    protected CommentBarWrapper commentBar;
    protected ShareDialog shareDialog;
    /**
     * Created on the first submit and released in onDestroy.
     */
    private CommentReleaser commentReleaser;

    /**
     * At most one composer exists at a time; the field is reset to null by the dismiss listener,
     * dismissComposer and onDestroy.
     */
    protected CommentComposerDialog composerDialog;
    /**
     * Set from outside through setPendingComposer and read once in the next onResume.
     */
    private boolean pendingComposer;
    /**
     * Draft comment text, mirrored into the comment bar and handed to the composer and the comment
     * list screen.
     */
    protected String composeText;
    /**
     * Sentence endings that getShareTitle looks for when it shortens long text. "..." is three
     * characters long and the others are one, which changes where the cut falls.
     */
    private static final String[] SEPARATORS = new String[]{"。", "！", "？", "..."};

    /**
     * Comment cache for the current source id; setHeaderVisible replaces it when the source id
     * changes.
     */
    protected CommentCache commentWrapper;

    /**
     * Event posted on the default EventBus.
     */
    public static class CommentInfo {
        String articleId;
        int count;
        CommentItem hotComments;
        CommentItem latestComments;
        /**
         * Copies the argument of setHeaderVisible, so the receiver calls onCommentCountChanged
         * only for loads that were started to show comments.
         */
        boolean showComments;
        /**
         * Source id captured when the load started. Every open instance registered on the default
         * bus receives each event, so receivers ignore events whose id does not match their own.
         */
        String sourceId;
    }

    /**
     * getTarget can return null once the activity is gone, and in that case the result is dropped.
     */
    private static class CommentPostCallback extends WeakActivityCallback<DetailCommentActivity> implements CommentRequest.CommentSubmitCallback {
        /**
         * Text as it was at submit time, so later edits to composeText do not change what
         * onCommentPostedHook receives.
         */
        String composeTextSnapshot;

        public CommentPostCallback(DetailCommentActivity activity, String text) {
            super(activity);
            composeTextSnapshot = text;
        }

        @Override
        public void onCommentSubmitted(long sessionId, long commentId) {
            DetailCommentActivity s = getTarget();
            if (s != null) {
                s.onCommentPosted(commentId, composeTextSnapshot);
            }
        }
    }

    /**
     * Types 1 and 2 come from the btn_weixinpengyou and btn_pengyouquan buttons and carry image
     * bytes. Types 3 and 4 come from btn_qq and btn_qzone and carry an image URL. Type 0 passes
     * the activity, a topic and bitmaps. Any other type builds an empty ShareInfo.
     */
    private ShareInfo createShareInfo(int type) {
        ShareInfo.ShareInfoBuilder builder = new ShareInfo.ShareInfoBuilder();

        switch (type) {
            case 0:
                builder = builder.setActivity(this).setTopic("【" + getNewsTitle() + "】").setTitle(getShareTitle() + " （分享自 @新闻速递）").setDescription(getShareTitle()).setUrl(getShareUrl()).setImage(getShareBitmap()).setThumbnail(getShareBitmap());
                break;
            case 1:
            case 2:
                builder = builder.setTitle(getNewsTitle()).setUrl(getShareUrl()).setDescription(getShareTitle()).setThumbData(getShareImageBytes());
                break;
            case 3:
            case 4:
                builder = builder.setTitle(getNewsTitle()).setSummary(getShareTitle()).setActivity(this).setTargetUrl(getShareUrl()).setImageUrl(getThumbnailUrl());
                break;
            default:
                break;
        }

        return builder.build();
    }

    /**
     * A negative commentId means the post failed. In that case the composer stays open with its
     * submitting state cleared, so the user can send again.
     */
    private void onCommentPosted(long commentId, String text) {
        if (commentId < 0) {
            ToastCustom.makeText(this, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
            if (composerDialog != null) {
                composerDialog.setSubmitting(false);
            }
        } else {
            // Clears the draft for other listeners on the comment bus as well as on this page.
            CommentEventBus.getInstance().broadcastComposeText("");
            ToastCustom.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
            // When this page shows the list itself, the subclass adds the new comment there.
            // Otherwise a reload with showComments true brings in the new count.
            if (isCommentListVisible()) {
                onCommentPostedHook(text);
            } else {
                // The Timer fires on its own thread, hence runOnUiThread. setHeaderVisible(true)
                // reloads comments and, via showComments, reaches onCommentCountChanged.
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setHeaderVisible(true);
                            }
                        });
                    }
                }, 100);
            }
            // Runs after the reload is scheduled; the 100 ms delay only affects the reload.
            dismissComposer();

            // Both the field and the bar are cleared so the posted text does not come back as a
            // draft.
            composeText = "";
            if (hasCommentBar()) {
                commentBar.getCommentBar().setComposeText(composeText);
            }
        }
    }

    /**
     * Called for every CommentInfo matching this page, after the counter has been updated.
     */
    protected void bindCommentInfo(DetailCommentActivity.CommentInfo commentInfo) {
    }

    @Override
    public void openCommentReply(String prefix, CommentItem.Entry commentInfo) {
        // The news item travels as an ObjectStore key rather than as an extra, and the reply
        // screen reads it back by that key.
        final Intent intent = new Intent(this, CommentReplyActivity.class);
        intent.putExtra("comment_info", commentInfo);
        intent.putExtra("topic_id", getArticleId());
        intent.putExtra("gid", getGid());
        intent.putExtra("url", getOriginalUrl());
        intent.putExtra("prefix", prefix);
        intent.putExtra("status_bar_color", getColor());
        intent.putExtra("news_info_key", ObjectStore.put(getNewsInfo()));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void setHeaderVisible(final boolean showComments) {
        super.setHeaderVisible(showComments);

        // The counter is hidden until the new load answers, so a count from a previous source is
        // not left on screen.
        commentCounterView.setText("");
        commentCounterView.setVisibility(View.INVISIBLE);

        // Switches to the cache for the current source id only when both ids are known and differ.
        // The put below then files the cache under the current id.
        if (commentWrapper != null && !TextUtils.isEmpty(commentWrapper.getSourceId()) && !TextUtils.isEmpty(getSourceId()) && !commentWrapper.getSourceId().equals(getSourceId())) {
            commentWrapper = CommentCache.get(this, getSourceId());
        }

        CommentCache.put(getSourceId(), commentWrapper);

        commentWrapper.load(getOriginalUrl(), getNewsTitle(), new CommentCache.CommentCallback() {
            // Captured when the load starts, so a later change of source cannot relabel this
            // result.
            String sourceId = DetailCommentActivity.this.getSourceId();

            @Override
            public void onCommentsLoaded(String articleId, int count, CommentItem hotComments, CommentItem latestComments) {
                CommentInfo commentInfo = new CommentInfo();
                commentInfo.articleId = articleId;
                commentInfo.count = count;
                commentInfo.hotComments = hotComments;
                commentInfo.latestComments = latestComments;
                commentInfo.showComments = showComments;
                commentInfo.sourceId = sourceId;
                // The result is posted rather than applied directly; onCommentInfoReceived applies
                // it on the main thread.
                EventBus.getDefault().post(commentInfo);
            }
        });
    }

    public void setPendingComposer(boolean pendingComposer) {
        this.pendingComposer = pendingComposer;
    }

    /**
     * Falls back to the full-size bitmap when scaling returns null. Both bitmaps are recycled
     * after their bytes are taken, so the result owns no bitmap.
     */
    private byte[] getDefaultShareImageBytes() {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharedefaultimage);
        Bitmap resized = BitmapUtils.scale(bitmap, 100);

        final byte[] bytes = BitmapUtils.toBytes(resized == null ? bitmap : resized);

        if (resized != null) {
            resized.recycle();
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        return bytes;
    }

    /**
     * Used on resume: an open composer gets its keyboard back after 100 ms unless its panel is
     * showing.
     */
    private void adjustComposer() {
        if (composerDialog != null && composerDialog.isShowing()) {
            if (!composerDialog.isPanelShowing()) {
                composerDialog.showKeyboard(100);
            }
        }
    }

    /**
     * The dialog is created once and reused; later calls only return.
     */
    private void initShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(new ShareDialog.ShareDialogListener() {
                @Override
                public void onPlatformSelected(int platform) {
                    // The share is reported before the URL check, so attempts that cannot be
                    // shared are counted too.
                    StatisticsReporter.report(StatisticsReporter.EventType.Share, StatisticsReporter.PageType.Detail, getNewsInfo() == null ? null : getNewsInfo().category, getOriginalUrl(), getGid(), getNewsSummary());
                    if (TextUtils.isEmpty(getShareUrl())) {
                        ToastCustom.makeTextFromRes(DetailCommentActivity.this, R.string.share_unsupported, Toast.LENGTH_SHORT).show();
                    } else {
                        // The selected platform value is also used as the ShareInfo type.
                        shareDialog.share(platform, createShareInfo(platform));
                    }
                }
            });
        }
    }

    /**
     * Used on pause, and mirrors adjustComposer: the keyboard is hidden only when the panel is not
     * showing.
     */
    private void hideComposer() {
        if (composerDialog != null && composerDialog.isShowing()) {
            if (!composerDialog.isPanelShowing()) {
                composerDialog.hideKeyboard();
            }
        }
    }

    public void setComposeText(String text) {
        composeText = text;
        if (hasCommentBar()) {
            commentBar.getCommentBar().setComposeText(composeText);
        }
    }

    protected void setReferer(String referer) {
        this.referer = referer;
    }


    protected void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the load that setHeaderVisible(false) starts, so the
        // CommentInfo posted for that load has a subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        initViews();

        if (hasCommentBar()) {
            commentBar.getCommentBar().refreshTheme();
        }
        // The first load uses showComments false, so the counter is updated but
        // onCommentCountChanged is not called.
        setHeaderVisible(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // ADJUST_NOTHING stops the window from resizing for the soft keyboard. submitComment
            // and onResume apply it again.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.applyTheme(getWindow().getDecorView().getRootView());
        if (hasCommentBar()) {
            commentBar.getCommentBar().refreshTheme();
        }
    }

    /**
     * Example for TT news: if the intent gave cmt_count 12 and the event brings 30, the event is
     * rewritten to 12, and the counter and hooks see 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentInfoReceived(CommentInfo commentInfo) {
        // A page without a source id ignores every event.
        if (getSourceId() != null && getSourceId().equals(commentInfo.sourceId)) {
            setArticleId(commentInfo.articleId);
            if (getNewsType() == NewsType.TT) {
                commentInfo.count = commentCount;
            }
            commentCount = commentInfo.count;
            updateCommentCounter(commentCount);
            if (commentInfo.showComments) {
                onCommentCountChanged(commentCount);
            }
            bindCommentInfo(commentInfo);
        }
    }

    /**
     * Reloads without calling onCommentCountChanged.
     */
    @Override
    public void reloadComments() {
        setHeaderVisible(false);
    }

    @Override
    public void submitComment(String comment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        composeText = comment;
        if (hasCommentBar()) {
            commentBar.getCommentBar().setComposeText(composeText);
        }

        String newsJsonString = null;
        try {
            // The article goes along with the comment as JSON. Without an item, or if toJson
            // throws, null is sent instead.
            JSONObject newsJson = getNewsInfo().toJson();
            if (newsJson != null) {
                newsJsonString = newsJson.toString();
            }
        } catch (JSONException | NullPointerException e) {
        }

        // submit to server
        CommentApi.postComment(this, getArticleId(), getOriginalUrl(), getGid(), comment, 0L, null, 0.0F, newsJsonString,
                new CommentPostCallback(this, comment));
    }

    @Override
    public void onSharePlatformClicked(int id) {
        // Stays 0 for an unknown button id, which selects the type 0 ShareInfo.
        int shareType = 0;

        if (TextUtils.isEmpty(getShareUrl())) {
            ToastCustom.makeTextFromRes(this, R.string.share_unsupported, Toast.LENGTH_SHORT).show();
        } else {
            switch (id) {
                case R.id.btn_pengyouquan:
                    shareType = 2;
                    break;
                case R.id.btn_weixinpengyou:
                    shareType = 1;
                    break;
                case R.id.btn_qq:
                    shareType = 3;
                    break;
                case R.id.btn_qzone:
                    shareType = 4;
                    break;
            }

            shareToPlatform(shareType);
            StatisticsReporter.report(StatisticsReporter.EventType.Share, StatisticsReporter.PageType.Detail_More, getNewsInfo().category, getNewsInfo().url, getGid(), getNewsSummary());
        }
    }

    /**
     * Hook called with the new total only for loads started with showComments true.
     */
    protected void onCommentCountChanged(int commentCount) {
    }

    /** Pages that offer reporting override this. */
    @Override
    public void onReportClick() {
    }

    /** Pages with their own way out (e.g. a pending content wait) override this. */
    public void onBackClick() {
    }

    /** Whether this page shows the comment list itself, so a new comment goes in there. */
    protected boolean isCommentListVisible() {
        return commentListWrapper != null && commentListWrapper.isShown();
    }

    /**
     * With favorite true the item is added to FavoriteManager and saved to FavoriteDb under the
     * app channel. With false it is only removed from FavoriteManager.
     */
    @Override
    public void onFavoriteToggled(boolean favorite) {
        final NewsItem info = getNewsInfo();
        if (info == null) {
            ToastCustom.makeTextFromRes(this, R.string.fav_add_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (favorite) {
                ToastCustom.makeTextFromRes(this, R.string.fav_add_suc, Toast.LENGTH_SHORT).show();
                FavoriteManager.getInstance().add(info);
                FavoriteDb.save(SeNewsApplication.getAppContext(), SeNewsApplication.getChannel(), info);
            } else {
                ToastCustom.makeTextFromRes(this, R.string.cancel_already, Toast.LENGTH_SHORT).show();
                FavoriteManager.getInstance().remove(info);
            }
            if (hasCommentBar()) {
                // The bar's favorite state follows the argument, and the toast has already been
                // shown.
                commentBar.getCommentBar().setAlreadyFav(favorite);
            }
            StatisticsReporter.report(favorite ? StatisticsReporter.EventType.Fav : StatisticsReporter.EventType.UnFav, StatisticsReporter.PageType.Detail_More, getNewsInfo().category, getNewsInfo().url, getGid(), getNewsSummary());
        }
    }

    @Override
    public void onComposeTextChanged(String text) {
        setComposeText(text);
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        updateCommentCounter(commentCount);
    }

    /**
     * initShareDialog must run first because the dialog is created lazily.
     */
    protected void shareToPlatform(int shareType) {
        initShareDialog();
        shareDialog.share(shareType, createShareInfo(shareType));
        if (getNewsType() == NewsType.TT) {
            LogRequest.logAction();
        }
    }

    /**
     * Zero or negative counts hide the counter; INVISIBLE keeps its space in the layout.
     */
    protected void updateCommentCounter(int commentCount) {
        if (commentCount > 0) {
            commentCounterView.setText(String.valueOf(commentCount));
            commentCounterView.setVisibility(View.VISIBLE);
        } else {
            commentCounterView.setText("");
            commentCounterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called only when isCommentListVisible is true at the time a post succeeds.
     */
    protected void onCommentPostedHook(String text) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (shareDialog != null) {
            shareDialog.release();
        }
        if (composerDialog != null) {
            composerDialog.dismiss();
            composerDialog = null;
        }

        if (commentReleaser != null) {
            commentReleaser.release();
        }

        // All three buses are left here. The CommentEventBus registration is made in
        // openCommentList.
        EventBus.getDefault().unregister(this);
        CommentListManager.getInstance().unregister(this);
        CommentEventBus.getInstance().unregister(this);
    }

    public String getOriginalUrl() {
        // A page opened by its address alone (a startup action) has no item yet.
        return newsInfo != null ? newsInfo.url : sourceUrl != null ? sourceUrl : "";
    }

    /**
     * Returning true marks the click as handled, and only then is the comment entry logged.
     */
    protected boolean onShowAllCommentsClick(View v) {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return contentLayoutId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard of an open composer when the page goes to the background.
        hideComposer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The article in front, for views acting on the current item (the comment bar's popup).
        CurrentContent.currentItem = getNewsInfo();
        // pendingComposer is consumed once. After a completed login the pending comment goes
        // through CommentSender 50 ms later; logged out (a cancelled login, which would otherwise
        // reopen the login screen) the keyboard opens after 100 ms.
        if (pendingComposer) {
            // Cleared before anything else so the pending action runs on only one resume.
            pendingComposer = false;
            if (composerDialog != null) {
                if (CommentApi.isLoggedIn()) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            composerDialog.showLoginPrompt();
                        }
                    }, 50);
                } else {
                    composerDialog.showKeyboard(100);
                }
            }
        } else {
            adjustComposer();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    public String getNewsSummary() {
        return newsInfo != null ? newsInfo.summary : "";
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The wrapper is built on the first call only, so a later change to commentsEnabled does
        // not reach it.
        if (commentBar == null) {
            commentBar = new CommentBarWrapper();
            commentBar.setCommentsEnabled(commentsEnabled);
            commentBar.attach(this);
        }
    }

    /**
     * Builds share text from the item's content. Text up to 18 characters is cut by the helper's
     * offset or gets "..." appended. Longer text is cut after the last separator found between
     * index 18 and 34, or at 28 characters.
     */
    protected String getShareTitle() {
        String title = "";
        NewsItem info = getNewsInfo();
        if (info != null && info.content != null && !TextUtils.isEmpty(info.content)) {
            String originTitle = info.content;
            int len = originTitle.length();
            if (len <= 18) {
                int offset = TextUtilsHelper.trailingSeparatorOffset(originTitle);
                if (offset <= 0) {
                    title = originTitle + "...";
                } else {
                    // The helper's offset cuts the text to length - offset + 1 characters. With 12
                    // characters and offset 3, the first 10 are kept and no ellipsis is added.
                    title += originTitle.substring(0, originTitle.length() - offset + 1);
                }
            } else {
                // Only the first 35 characters are searched.
                len = (len <= 35) ? len : 35;
                boolean needSubstitude = true;
                int needSubstitudeLen = 0;
                int i;
                // The scan runs from the end down to index 18, so the last separator in that range
                // wins. Example: a 40-character text with "。" at index 25 and none after it stops
                // at i = 25.
                for (i = len - 1; i >= 18; i--) {
                    needSubstitude = true;
                    for (String sep : SEPARATORS) {
                        if (sep.equalsIgnoreCase(originTitle.substring(i + 1 - sep.length(), i + 1))) {
                            needSubstitude = false;
                            needSubstitudeLen = sep.length();
                            break;
                        }
                    }

                    if (!needSubstitude) {
                        break;
                    }
                }

                if (needSubstitude) {
                    // With no separator found, a text of 30 characters keeps Math.min(30, 28) = 28
                    // characters plus "...".
                    title = originTitle.substring(0, Math.min(len, 28)) + "...";
                } else {
                    // The separator itself is dropped: with i = 25 and a one-character separator,
                    // the first 25 characters are kept and "..." is added.
                    title = originTitle.substring(0, i - needSubstitudeLen + 1) + "...";
                }
            }
        } else {
            // Fixed default text used when the item or its content is missing.
            title = "要看，就看新闻速递...";
        }
        return title;
    }

    /**
     * This overload takes a String, so it is separate from Activity.setTitle(CharSequence). It
     * only stores the value that getNewsTitle reads.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void beforeOnCreate() {
        // Missing keys read as -1. The item found under "ref_news_key" is passed to setNewsData.
        sourceUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("subject");
        referer = getIntent().getStringExtra("refer");
        final long newsInfoKey = getIntent().getLongExtra("news_info_key", -1);
        final long refKey = getIntent().getLongExtra("ref_news_key", -1);
        newsInfo = (NewsItem) ObjectStore.get(newsInfoKey);
        setNewsData((NewsItem) ObjectStore.get(refKey));
        if (newsInfo == null) {
            onNewsMissing();
        }
    }

    /**
     * Hook called from beforeOnCreate when no news item was found under the key.
     */
    protected void onNewsMissing() {
    }

    public String getReferer() {
        return referer;
    }

    public NewsItem getNewsInfo() {
        return newsInfo;
    }

    protected String getAppChannel() {
        return (SeNewsApplication.getChannel());
    }

    protected String getThumbnailUrl() {
        NewsItem info = getNewsInfo();
        // Returns the first image URL, or null when there is none; the share image methods then
        // use the default picture.
        return (info != null && info.imageUrls != null && info.imageUrls.length > 0 && info.imageUrls[0] != null) ? info.imageUrls[0] : null;
    }

    public String getNewsTitle() {
        return !TextUtils.isEmpty(title) ? title : ((newsInfo == null) ? "" : newsInfo.title);
    }

    public void onPreviewReady() {
        // NOP
    }

    public String getGid() {
        return newsInfo != null ? newsInfo.gid : "";
    }

    public String getSourceName() {
        // A non-empty extra id takes precedence over the item's source.
        return !TextUtils.isEmpty(getExtraId()) ? getExtraId() : newsInfo != null ? newsInfo.source : "";
    }

    protected void initViews() {
        ThemeManager.setupView(getWindow().getDecorView().getRootView());
        // initCommentBar runs before the counter lookup and also sets commentWrapper, which
        // setHeaderVisible in onCreate needs.
        initCommentBar();
        commentCounterView = (TextView) findViewById(R.id.comment_counter);
        // The count arrives as a long extra and is narrowed to int here.
        setCommentCount((int) getIntent().getLongExtra("cmt_count", 0));
    }

    @Override
    public void openFeedback() {
        FeedbackLauncher.launch(this, getOriginalUrl(), getGid());
    }

    /**
     * The dismiss listener also clears the field, so resetting it here as well is harmless.
     */
    public void dismissComposer() {
        if (composerDialog != null) {
            composerDialog.dismiss();
            composerDialog = null;
        }
    }

    /**
     * Both the wrapper and its bar view must exist before any bar call.
     */
    protected boolean hasCommentBar() {
        return commentBar != null && commentBar.getCommentBar() != null;
    }

    @Override
    public void showShareDialog() {
        // The share is counted as a SharePlatform event when the dialog opens.
        initShareDialog();
        shareDialog.showDialog();
        if (getNewsType() == NewsType.TT) {
            LogRequest.logAction();
        }
        StatisticsReporter.report(StatisticsReporter.EventType.SharePlatform, StatisticsReporter.PageType.Detail, getNewsInfo() == null ? null : getNewsInfo().category, getOriginalUrl(), getGid(), getNewsSummary());
    }

    public void hideCommentBar() {
        Logger.d(TAG, "hideCommentBar");
        if (hasCommentBar()) {
            commentBar.getCommentBar().setVisibility(View.INVISIBLE);
        }
    }

    public void showCommentBar() {
        Logger.d(TAG, "showCommentBar");
        if (hasCommentBar()) {
            commentBar.getCommentBar().setVisibility(View.VISIBLE);
        }
    }

    public void showMoreMenu() {
        StatisticsReporter.report(StatisticsReporter.EventType.More, StatisticsReporter.PageType.Detail, getNewsInfo() == null ? null : getNewsInfo().category, getOriginalUrl(), getGid(), getNewsSummary());
        // The menu receives this page twice, presumably as both its context and its action
        // handler, plus the current item.
        MoreMenuDialog moreMenu = new MoreMenuDialog(this, this);
        moreMenu.setNews(getNewsInfo());
        moreMenu.show();
    }
    /**
     * gid and channel are URL-encoded. UTF-8 is a standard charset, so the catch leaves "" only in
     * theory; a page without its news item (onNewsMissing) gets "" too. Callers treat "" as
     * sharing unsupported.
     */
    protected String getShareUrl() {
        String shareUrl = "";
        if (newsInfo == null) {
            return shareUrl;
        }
        try {
            shareUrl = "http://share.example/share?url=" + URLEncoder.encode(newsInfo.gid, "utf-8") + "&channel=" + URLEncoder.encode(getAppChannel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            //nop
        }
        return shareUrl;
    }

    /**
     * Loads the thumbnail and scales it to 200. If scaling gives null or the same object, the
     * original is kept. Otherwise the original is recycled and the scaled copy is returned.
     * Without a URL, or when loading fails, the default picture is decoded.
     */
    protected Bitmap getShareBitmap() {
        Bitmap bitmap = null;
        boolean useDef = true;

        String url = getThumbnailUrl();
        if (!TextUtils.isEmpty(url)) {
            bitmap = BitmapUtils.load(url);
            if (bitmap != null) {
                Bitmap resized = BitmapUtils.scale(bitmap, 200);

                if (resized == null || bitmap == resized) {
                    useDef = false;
                } else {
                    bitmap.recycle();
                    bitmap = resized;
                    useDef = false;
                }
            }
        }

        if (useDef) {
            bitmap = getDefaultShareBitmap();
        }

        return bitmap;
    }

    /**
     * Same approach at size 100, but returns bytes. The finally block recycles both bitmaps even
     * if encoding throws. A null result falls back to the default picture's bytes.
     */
    protected byte[] getShareImageBytes() {
        byte[] data = null;
        boolean useDef = true;

        String url = getThumbnailUrl();
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = null;
            Bitmap resized = null;

            try {
                bitmap = BitmapUtils.load(url);
                if (bitmap != null) {
                    resized = BitmapUtils.scale(bitmap, 100);
                    data = BitmapUtils.toBytes(resized == null ? bitmap : resized);
                    useDef = false;
                }
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (resized != null) {
                    resized.recycle();
                }
            }
        }

        if (useDef || data == null) {
            data = getDefaultShareImageBytes();
        }

        return data;
    }

    public Bitmap getDefaultShareBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.sharedefaultimage);
    }

    @Override
    public void showComposer() {
        // When a composer is already open, the call does nothing.
        if (composerDialog == null) {
            if (getNewsType() == NewsType.TT) {
                LogRequest.logAction();
            }
            StatisticsReporter.reportComposeOpened(getOriginalUrl(), getGid());
            composerDialog = new CommentComposerDialog(this);
            // A submit is handed to the shared CommentReleaser, which is created on the first
            // submit.
            composerDialog.setListener(new CommentComposerDialog.SubmitListener() {
                @Override
                public void onSubmit() {
                    if (commentReleaser == null) {
                        commentReleaser = new CommentReleaser(DetailCommentActivity.this);
                    }
                    commentReleaser.publish();
                }
            });
            composerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    composerDialog = null;
                }
            });
            // Restores the current draft in the new dialog.
            composerDialog.setInitialText(composeText);
            composerDialog.show();
        }
    }

    protected void initCommentBar() {
        commentListWrapper = (ViewGroup) findViewById(R.id.comment_list_wrapper);
        // The button is looked up without a null check, so every layout used here must contain
        // btn_show_all_comment.
        findViewById(R.id.btn_show_all_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowAllCommentsClick(v)) {
                    if (getNewsType() == NewsType.TT) {
                        LogRequest.logAction();
                    }
                    StatisticsReporter.reportCommentEntry(getOriginalUrl(), getGid(), 2);
                }
            }
        });

        // Uses getSourceId as it is at view setup time; setHeaderVisible swaps the cache if that
        // id later changes.
        commentWrapper = CommentCache.get(this, getSourceId());
    }

    protected void openCommentList() {
        // Skipped when the comment list is already on top, so two list screens are not stacked.
        // Each open also registers this page for the list's comment-bus events.
        if (!(ActivityStack.getInstance().getTopActivity() instanceof CommentListActivity)) {
            CommentEventBus.getInstance().register(this);
            Intent intent = new Intent(this, CommentListActivity.class);
            // Passes the articleId and sourceId fields directly rather than through their getters.
            intent.putExtra("topic_id", articleId);
            intent.putExtra("gid", getGid());
            intent.putExtra("sourceID", sourceId);
            // A long, as initViews reads it (and TopicActivity puts it).
            intent.putExtra("cmt_count", (long) commentCount);
            intent.putExtra("status_bar_color", getColor());
            intent.putExtra("input_text", composeText);
            intent.putExtra("news_type", getNewsType().ordinal());
            intent.putExtra("group_id", getGroupId());
            intent.putExtra("item_id", getItemId());
            // The item is passed through ObjectStore, as in openCommentReply.
            intent.putExtra("news_info_key", ObjectStore.put(getNewsInfo()));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}

/*
 * Shows one comment with its replies and lets the user post a reply to it. The init step reads the
 * comment, topic, URL, group id, prefix and an optional cached news item from the intent, closes
 * at once if no comment came, then registers on the EventBus, builds the views and loads the list.
 * Tapping the compose bar opens a ReplyEditorDialog. Its submit goes through sendReply to
 * CommentApi.submit, and the result comes back through ReplyCallback to onReplyResult. If the
 * dialog asks for login, the pendingLogin flag is set and onResume finishes the step. CommentEvent
 * posts update the approve counts of visible rows.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentData.CommentInfo;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentListAdapter;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentSender.CommentSubmitCallback;
import com.evrovan.se.sogouhotspot.callback.WeakActivityCallback;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.event.CommentEvent;
import com.evrovan.se.sogouhotspot.mainUI.ApproveView.ApproveView;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentListManager;
import com.evrovan.se.sogouhotspot.mainUI.common.CommentComposeLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.TitleLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.Util.cache.NewsCache;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate, with 0xFFE7E7E7 as the default, and handed out through
     * getColor.
     */
    private int statusBarColor;
    private String articleUrl;
    private String topicId;
    private String groupId;
    /**
     * Draft text reported by the dialog's onDraftChanged. It is shown on the compose bar, passed
     * back as the dialog suffix when the editor reopens, and reset to "" after a successful reply.
     */
    private String hint;
    private String prefix;

    private CommentInfo commentInfo;
    private CommentReleaser loginHelper;
    private CommentListAdapter listAdapter;
    private CommentComposeLayout composeLayout;
    private ListView mListView;
    private ReplyEditorDialog replyDialog;
    /**
     * Set when the dialog requests a commit that needs login. It is read and cleared once in the
     * next onResume.
     */
    private boolean pendingLogin;
    private NewsItem newsInfo;

    /**
     * A negative id means the post failed. For example, -1 only shows the failure toast, while 42
     * shows success, schedules the delayed refresh, clears the draft and the compose bar, closes
     * the editor and reloads this screen's comments.
     */
    private void onReplyResult(final long id) {
        if (replyDialog != null) {
            replyDialog.setSubmitting(false);
        }
        if (id < 0) {
            ToastCustom.makeText(this, "回复失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            ToastCustom.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
            // The Timer task runs off the UI thread, so the CommentListManager refresh is posted
            // back with runOnUiThread after a delay of 1 * 1000 ms, that is one second.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CommentReplyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommentListManager.getInstance().refresh();
                        }
                    });
                }
            }, 1 * 1000);
            hint = "";
            composeLayout.clear();
            dismissReplyEditor();
            listAdapter.reloadComments();
        }
    }

    /**
     * Only the rows the ListView currently has as children are scanned. A row matches when the
     * CommentInfo stored under the R.id.comment_info tag has the same id. The first match is
     * updated and the loop stops. The count shown is the stored count plus one when the comment is
     * approved locally, so a stored 5 with approval shows 6.
     */
    private void updateApproveView(final CommentInfo replyItem) {
        for (int index = 0; index < mListView.getChildCount(); index++) {
            View v = mListView.getChildAt(index);
            CommentInfo rowComment = (CommentInfo) v.getTag(R.id.comment_info);
            if (rowComment == null || rowComment.getId() != replyItem.getId()) {
                continue;
            }
            boolean approved = CommentApi.isApproved(replyItem.getId());
            long approveCount = replyItem.getApproveCount();
            if (approved) {
                approveCount++;
            }
            ApproveView approveView = (ApproveView) v.findViewById(R.id.approve_erea);
            approveView.update(approved, (int) approveCount);
            return;
        }
    }

    /**
     * Delivers the submit result to the activity. getActivity may return null, and in that case
     * the result is dropped. parentId is not used; only the new id decides the outcome.
     */
    private static class ReplyCallback extends WeakActivityCallback<CommentReplyActivity>
        implements CommentSubmitCallback {
        public ReplyCallback(final CommentReplyActivity activity) {
            super(activity);
        }

        @Override
        public void onReplyPosted(final long parentId, final long id) {
            CommentReplyActivity activity = getActivity();
            if (activity != null) activity.onReplyResult(id);
        }
    }

    private void sendReply(long parentId, final String body) {
        // ADJUST_NOTHING keeps the layout from resizing when the keyboard shows. It is only
        // applied on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // The news item's extra JSON is sent as a string. If the screen has no news item, or the
        // JSON is absent or fails to build, null is sent.
        String extra = null;
        try {
            JSONObject extraJson = newsInfo == null ? null : newsInfo.getExtraJson();
            if (extraJson != null) {
                extra = extraJson.toString();
            }
        } catch (JSONException e) {
            extra = null;
        }

        // A new ReplyCallback is built for each submit. Its result reaches onReplyResult.
        CommentApi.submit(this, topicId, articleUrl, groupId, body, parentId,
                null, 0.0F, extra,
                new ReplyCallback(this));
    }

    private void init() {
        // The comment being replied to is required. Without it, the screen closes below before
        // anything else is set up.
        commentInfo = (CommentInfo) getIntent().getSerializableExtra("comment_info");
        topicId = getIntent().getStringExtra("topic_id");
        articleUrl = getIntent().getStringExtra("url");
        groupId = getIntent().getStringExtra("gid");
        prefix = getIntent().getStringExtra("prefix");
        // A missing extra gives -1, so any negative value leaves newsInfo null, and sendReply then
        // sends a null extra.
        long itemId = getIntent().getLongExtra("news_info_key", -1);
        if (itemId >= 0) {
            newsInfo = (NewsItem) NewsCache.getNews(itemId);
        }

        // Returning here skips the EventBus registration, the view setup and the list loading.
        if (commentInfo == null) {
            closeReply();
            return;
        }

        // Paired with the unregister call in onDestroy, so that onEvent receives CommentEvent
        // posts.
        EventBus.getDefault().register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // initView must run first, because setupList attaches the adapter to the mListView that
        // initView looks up.
        initView();
        setupList();
    }

    private void initView() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.tl);
        titleLayout.setOnPerformClickListener(new TitleLayout.OnPerformClickListener() {
            @Override
            public void onTitleClick() {
                closeReply();
            }
        });

        composeLayout = (CommentComposeLayout) findViewById(R.id.ccl);
        composeLayout.init();
        // Only a click matters here: it opens the reply editor. Focus and blur are ignored.
        composeLayout.setOnPerformClickListener(new CommentComposeLayout.OnPerformClickListener() {
            @Override
            public void onComposeClick() {
                showReplyEditor();
            }

            @Override
            public void onComposeFocus() {
            }

            @Override
            public void onComposeBlur() {
            }
        });

        mListView = (ListView) findViewById(R.id.lv);
    }

    /**
     * The slide-right exit animation must be set after finish so that it replaces the default
     * transition.
     */
    private void closeReply() {
        finish();
        overrideExitAnimation();
    }

    private void overrideExitAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void setupList() {
        // The adapter is bound to the topic and the root comment before it is attached and asked
        // to load.
        listAdapter = new CommentListAdapter(this, 0);
        listAdapter.bind(topicId, commentInfo);
        mListView.setAdapter(listAdapter);

        listAdapter.loadComments();
    }

    private void hideReplyEditorDelayed() {
        // The editor is hidden only while it is showing and its input has no focus, after a 100 ms
        // delay.
        if (replyDialog != null && replyDialog.isShowing() && !replyDialog.isInputFocused()) {
            replyDialog.hideDelayed(100);
        }
    }

    private void showReplyEditor() {
        // The dialog is created lazily and reused. Its dismiss listener clears the field, so the
        // next open builds a fresh dialog and listener.
        if (replyDialog == null) {
            replyDialog = new ReplyEditorDialog(this);
            replyDialog.setListener(new ReplyEditorDialog.ReplyListener() {
                @Override
                public void onSubmit(long parentId, String body, long rootId) {
                    // rootId is ignored; only the parent id and the text are sent.
                    sendReply(parentId, body);
                }

                @Override
                public void onDraftChanged(String hint) {
                    CommentReplyActivity.this.hint = hint;
                    composeLayout.setHint(CommentReplyActivity.this.hint);
                }

                @Override
                public void onCommitRequested() {
                    // Set before login opens, so that onResume, which runs when the user comes
                    // back from login, knows to finish the reply.
                    pendingLogin = true;
                    if (loginHelper == null) {
                        // The login helper is created once and reused. onDestroy releases it.
                        loginHelper = new CommentReleaser(CommentReplyActivity.this);
                    }
                    loginHelper.open();
                }
            });
            replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    replyDialog = null;
                }
            });
        }

        // The parent is always this screen's comment. The root id is the current time in
        // milliseconds.
        replyDialog.setParentId(commentInfo.getId());
        replyDialog.setRootId(new Date().getTime());

        // The hint is the reply word followed by the user name of the comment being answered.
        String hint = "回复 ";
        hint += commentInfo.getUserName();
        replyDialog.setHint(hint);

        // The prefix comes from the intent. The suffix is the saved draft, so text typed earlier
        // comes back.
        replyDialog.setPrefix(prefix);
        replyDialog.setSuffix(this.hint);

        replyDialog.show();
    }

    private void dismissReplyEditor() {
        if (replyDialog != null) {
            // Dismissing also fires the listener that clears the field. Clearing it here as well
            // keeps the field null even if the listener was not set.
            replyDialog.dismiss();
            replyDialog = null;
        }
    }

    @Override
    public int getColor() {
        return statusBarColor;
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.status_bar_color;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_reply;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        View v = getWindow().getDecorView().getRootView();
        // All views are re-themed, and then the adapter redraws its rows so the list picks up the
        // new colours.
        ThemeManager.updateTheme(v);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideExitAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the value is already set if getColor is called while the
        // base class is being created.
        statusBarColor = getIntent().getIntExtra("status_bar_color", 0xFFE7E7E7);
        super.onCreate(savedInstanceState);
        View v = getWindow().getDecorView().getRootView();
        ThemeManager.setupView(v);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The login helper exists only if a login was requested on this screen.
        if (loginHelper != null) {
            loginHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the handler touch views directly. Events without a comment are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentEvent event) {
        if (event.commentInfo != null) {
            updateApproveView(event.commentInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from login, a logged-in user gets the comment sender opened, and
        // otherwise the dialog hides after 100 ms. Any other resume only hides an editor that has
        // no input focus.
        if (pendingLogin) {
            pendingLogin = false;
            if (replyDialog != null) {
                if (CommentApi.isLoggedIn()) {
                    replyDialog.openCommentSender();
                } else {
                    replyDialog.hideDelayed(100);
                }
            }
        } else {
            hideReplyEditorDelayed();
        }
    }
}

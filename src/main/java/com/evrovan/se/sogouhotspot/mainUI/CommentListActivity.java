/*
 * The full comment page for one article, built on DetailCommentActivity. beforeOnCreate reads the
 * layout, the status bar color and an optional comment count from the intent. initViews wires the
 * title and the empty-state view, then init attaches a Toutiao or plain CommentAdapter and
 * registers with CommentListManager. When comment info arrives for this page's source id, the
 * adapter is bound with it, and onCommentListChanged switches between the list and the empty view.
 * Approve events update matching visible rows. A comment posted here is added to the Toutiao
 * adapter at once, or makes the plain adapter reload.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAdapter;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.Passport.PassportManager;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.event.CommentEvent;
import com.evrovan.se.sogouhotspot.mainUI.ApproveView.ApproveView;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentListManager;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.TitleLayout;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.ui.ToutiaoCommentAdapter;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends DetailCommentActivity implements CommentCallback.CountListener {

    private ListView mListView;
    private LinearLayout noCommentView;

    private CommentAdapter commentAdapter;

    private int statusBarColor;
    /**
     * Taken from the cmt_count extra, and 0 when it is absent.
     */
    private int intentCommentCount;

    /**
     * Only rows currently attached as ListView children are scanned, and the first match stops the
     * loop. The shown count adds one when this comment id is approved locally: for example, a
     * count of 5 that the user approved shows 6.
     */
    private void updateApproveView(CommentItem.CommentInfo comment) {
        for (int i = 0; i < mListView.getChildCount(); ++i) {
            View item = mListView.getChildAt(i);
            CommentItem.CommentInfo info = (CommentItem.CommentInfo) item.getTag(R.id.comment_info);
            if (info != null && info.getId() == comment.getId()) {
                boolean approved = CommentApi.isApproved(comment.getId());
                long approveCount = comment.getApproveCount() + (approved ? 1 : 0);
                ApproveView approveView = (ApproveView) item.findViewById(R.id.approve_erea);
                approveView.update(approved, (int)approveCount);
                break;
            }
        }
    }

    private void showList(boolean canShow) {
        if (canShow) {
            mListView.setVisibility(View.VISIBLE);
            noCommentView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            noCommentView.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        mListView = (ListView) commentListWrapper.findViewById(R.id.comment_list);

        // Toutiao news gets the Toutiao adapter; everything else uses the plain CommentAdapter.
        commentAdapter = isTtNews() ? new ToutiaoCommentAdapter(this, 0) : new CommentAdapter(this, 0);
        mListView.setAdapter(commentAdapter);
        CommentListManager.getInstance().register(this);

        // The page starts on the empty view until the adapter reports content.
        showList(false);

        // Text passed in the intent prefills the composer.
        final String inputText = getIntent().getStringExtra("input_text");
        if (!TextUtils.isEmpty(inputText)) {
            setComposeText(inputText);
        }
    }

    private void exitWithAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onCommentListChanged(int cmtCount) {
        // The list is shown only with more than one adapter item; with 0 or 1 items the empty view
        // stays.
        showList(commentAdapter.getCount() > 1);
    }

    @Override
    protected void onCommentPostedHook(String text) {
        super.onCommentPostedHook(text);
        PassportManager manager = PassportManager.getInstance();
        PassportUser user = manager.getCurrentUser();
        // Nothing is added when no user is signed in.
        if (user != null) {
            CommentItem.CommentInfo commentInfo = new CommentItem.CommentInfo(
                    user.getName(),
                    user.getAvatarUrl(),
                    text, new Date(),
                    16842960L, 0L, 0L, 0L, 0L);
            // A locally posted comment is inserted into the Toutiao adapter; the plain adapter
            // reloads.
            if (commentAdapter instanceof ToutiaoCommentAdapter) {
                ((ToutiaoCommentAdapter)commentAdapter).addComment(commentInfo);
                commentAdapter.notifyDataSetChanged();
            } else {
                // The plain adapter shows it once the list is loaded again.
                reloadComments();
            }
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
    public void applyTheme() {
        super.applyTheme();
        // A theme change re-renders the rows through the adapter.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitWithAnimation();
    }

    @Override
    public void onCommentInfoReceived(DetailCommentActivity.CommentInfo commentInfo) {
        super.onCommentInfoReceived(commentInfo);
        // For Toutiao news, a positive count from the intent wins. For example, cmt_count 12 and a
        // received count of 10 bind 12. Otherwise the received count is used.
        // Results of other detail pages (another source id) are not this list's.
        if (getSourceId() == null || !getSourceId().equals(commentInfo.sourceId)) {
            return;
        }
        int count = isTtNews() && intentCommentCount > 0 ? intentCommentCount : commentInfo.count;
        commentAdapter.bindData(articleId, count, commentInfo.hotComments, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentEvent event) {
        // Events without comment info are ignored.
        if (event.commentInfo != null) {
            updateApproveView(event.commentInfo);
        }
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // Picks this page's layout and reads the intent extras. Defaults are 0xFFE7E7E7 for the
        // status bar color and 0 for the count. cmt_count is read as a long and narrowed to int.
        contentLayoutId = R.layout.activity_comment_list;
        statusBarColor = getIntent().getIntExtra("status_bar_color", 0xFFE7E7E7);
        intentCommentCount = (int) getIntent().getLongExtra("cmt_count", 0);
    }

    @Override
    protected void initViews() {
        super.initViews();

        ThemeManager.applyPageTheme(getWindow().getDecorView().getRootView());

        ((TitleLayout) findViewById(R.id.tl)).setOnPerformClickListener(new TitleLayout.PerformClickListener() {
            @Override
            public void onPerformClick() {
                finish();
                exitWithAnimation();
            }
        });

        noCommentView = (LinearLayout) findViewById(R.id.no_comment_sign);
        // Tapping the empty view opens the composer and reports the tap.
        noCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComposer();
                StatisticsReporter.reportNoCommentClick();
            }
        });

        // init runs after noCommentView is found, because its showList(false) call uses that view.
        init();
    }
}

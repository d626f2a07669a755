/*
 * Adds a comment list and a single ad slot to a detail page whose header, comment bar and composer
 * come from DetailCommentActivity. beforeOnCreate stamps startTime, and initViews then starts
 * loadAdData. That runs a DataTask which asks RequestManager for one ad and posts the result as an
 * AdBatch on the default EventBus. onReceiveAd keeps the first ad only when the batch carries this
 * page's stamp, then calls the onAdDataReceived hook, where subclasses can use createAdView and
 * reportAdExposure. Comment rows are filled by bindCommentInfo, and their approve state is
 * refreshed from CommentEvent posts.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAdapter;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.Passport.PassportManager;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.ad.AdFetcher.ResultCallback;
import com.evrovan.se.sogouhotspot.ad.PageType;
import com.evrovan.se.sogouhotspot.ad.RequestManager;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem.ItemType;
import com.evrovan.se.sogouhotspot.event.CommentEvent;
import com.evrovan.se.sogouhotspot.mainUI.ApproveView.ApproveView;
import com.evrovan.se.sogouhotspot.mainUI.Controls.SkinSimpleDraweeView;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdStrategy;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.StrategyManager;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdViewHolder;
import com.evrovan.se.sogouhotspot.mainUI.common.DoubleScrollViewVertical;
import com.evrovan.se.sogouhotspot.mixToutiao.ui.ToutiaoCommentAdapter;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.task.DataTask;
import com.evrovan.se.sogouhotspot.task.DialogManager;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DetailCommentListActivity extends DetailCommentActivity {
    private static final String TAG = DetailCommentListActivity.class.getSimpleName();
    protected ListView commentListView;
    protected CommentAdapter commentAdapter;
    protected AdViewHolder adViewHolder;
    protected DoubleScrollViewVertical scrollView;

    protected NewsItem adItem;
    private long startTime; // identifies ad responses requested by this page

    /**
     * Carries one ad response from the request callback to the main-thread subscriber; requestTime
     * is copied from startTime so onReceiveAd can tell which page instance asked for it.
     */
    private static class AdBatch {
        List<NewsItem> ads;
        long requestTime;
    }

    /**
     * Scans only the rows the ListView currently has as children, matching each row's
     * R.id.comment_info tag against the comment id; rows scrolled out of view are left alone.
     */
    private void updateApproveView(CommentItem.CommentInfo comment) {
        for (int i = 0; i < commentListView.getChildCount(); i++) {
            View view = commentListView.getChildAt(i);
            CommentItem.CommentInfo viewComment = (CommentItem.CommentInfo) view.getTag(R.id.comment_info);
            if (viewComment != null && viewComment.getCommentId() == comment.getCommentId()) {
                boolean liked = CommentApi.isApproved(comment.getCommentId());
                long count = comment.getApproveCount();
                // The stored count does not include a local approval, so one is added when
                // CommentApi reports the comment as approved: a stored 5 that is approved shows as
                // 6.
                if (liked)
                    count++;
                ApproveView approveView = (ApproveView) view.findViewById(R.id.approve_erea);
                approveView.setApproveState(liked, (int)count);
                // Comment ids are matched once, so the scan stops at the first matching row.
                break;
            }
        }
    }

    @Override
    protected void bindCommentInfo(CommentInfo info) {
        // A zero count hides the whole list; otherwise only the hot comments are handed to the
        // adapter.
        if (info.count==0) {
            commentListView.setVisibility(View.GONE);
        } else {
            if (commentListView.getVisibility()!=View.VISIBLE) {
                commentListView.setVisibility(View.VISIBLE);
            }
            commentAdapter.setComments(articleId, info.count, info.hotComments,null);
        }
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Empties the adapter before the base class toggles the header, so stale rows are not
        // shown with the new header state.
        commentAdapter.clear();
        super.setHeaderVisible(visible);
    }

    @Override
    protected void onCommentPostedHook(String text)
    {
        super.onCommentPostedHook(text);
        PassportUser user = PassportManager.getInstance().getCurrentUser();
        // The comment is only inserted or reloaded when a user is signed in; with no current user
        // the list is left unchanged.
        if (user != null) {
            // Mixed-feed news inserts the new comment locally so it appears without waiting for a
            // reload.
            CommentItem.CommentInfo commentInfo = new CommentItem.CommentInfo(user.getName(), user.getAvatar(),
                    text, new Date(), 16842960L, 0L, 0L, 0L, 0L);
            if (commentAdapter instanceof ToutiaoCommentAdapter) {
                ((ToutiaoCommentAdapter)commentAdapter).addComment(commentInfo);
                commentAdapter.notifyDataSetChanged();
            } else {
                // Other news shows the comment once the list is loaded again.
                reloadComments();
            }
        }
    }

    /**
     * The returned string serves both as the DataTask input and as the category passed to the ad
     * request. The four joke-style item types map to the joke page, and a null item or any other
     * type maps to the plain detail page.
     */
    protected String getCategoryName() {
        NewsItem item = getNewsInfo();
        if (item != null && (item.itemType == ItemType.Joke || item.itemType == ItemType.Gif
                || item.itemType == ItemType.Duanzi || item.itemType == ItemType.JokeInToutiao)) {
            return "JOKE_DETAIL_PAGE";
        }
        return "DETAIL_PAGE";
    }

    @Override
    public void applyTheme() {
        // Redraws the existing rows with the new theme; the cast requires the list's adapter to be
        // a BaseAdapter.
        super.applyTheme();
        ((BaseAdapter) getCommentListView().getAdapter()).notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentEvent event) {
        if (event.comment != null) {
            updateApproveView(event.comment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAd(AdBatch batch) {
        // A batch whose stamp differs from this instance's startTime is dropped, even if it has
        // ads.
        if (batch.requestTime == startTime) {
            if (batch.ads.size() > 0) {
                Logger.d(TAG, String.format("Receive Detail Ad Data : %d", batch.ads.size()));
                // Only one ad is requested and only the first is kept; an empty list leaves adItem
                // as it was and skips the hook.
                adItem = batch.ads.get(0);
                onAdDataReceived();
            }
        }
    }
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ((BaseAdapter) getCommentListView().getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // loadAdData copies this stamp into its batch, so it must be set before the ad request
        // runs.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the base views are built, so the ad request starts once the page layout
        // exists.
        loadAdData();
    }

    @Override
    protected void initCommentBar() {
        super.initCommentBar();
        // commentListWrapper is set up by the base initCommentBar, so the super call must come
        // first.
        commentListView = (ListView) commentListWrapper.findViewById(R.id.comment_list);
        // Mixed-feed news gets a ToutiaoCommentAdapter, which onCommentPostedHook relies on to
        // insert a posted comment locally.
        commentAdapter = isTtNews()
                ? new ToutiaoCommentAdapter(this, 0)
                : new CommentAdapter(this, 0);
        commentListView.setAdapter(commentAdapter);

        commentListWrapper.findViewById(R.id.no_comment_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComposer();
                StatisticsReporter.reportNoCommentClick();
            }
        });
    }

    public ListView getCommentListView() {
        return commentListView;
    }

    protected void onBeforeAdShow() {
    }

    protected void loadAdData() {
        Logger.d(TAG, "Init Detail Ad Data");
        // The category name is the task input, which executeTask receives and maps to an ad page
        // type.
        DialogManager.getInstance().execute(new DataTask(getCategoryName()) {
            @Override
            protected Object executeTask(Object input) throws InterruptedException {
                Logger.d(TAG, "Request Detail Ad Data");
                final AdBatch batch = new AdBatch();
                batch.requestTime = startTime;
                // Any input not matched below keeps the small news-list page type.
                PageType page = PageType.NewsList_Small;
                switch ((String)input) {
                    case "DETAIL_PAGE":
                        page = PageType.Detail;
                        break;
                    case "VDETAIL_PAGE":
                        page = PageType.VideoDetail;
                        break;
                    case "JOKE_DETAIL_PAGE":
                        page = PageType.JokeDetail;
                }
                // Requests exactly one ad; the callback fills the captured batch and posts it, so
                // delivery happens through EventBus rather than the task's return value.
                RequestManager.getInstance().requestAds(1, page, (String) input, new ResultCallback() {
                    @Override
                    public void onAdsLoaded(List<NewsItem> news) {
                        batch.ads = news;
                        EventBus.getDefault().post(batch);
                    }
                });
                return null;
            }
            @Override
            protected void onTaskStart(Object input) {
            }
            @Override
            protected void onTaskFinish(Object input) {
            }
        },new DialogManager.TaskCallback() {
            @Override
            public void onRefreshFinished(boolean failed) {
            }
        });

    }

    protected AdActionHandler getAdActionHandler() {
        return null;
    }

    protected void onAdDataReceived() {
    }

    protected final View createAdView() {
        View adView;
        AdWrapperType style;
        // Commercial1 ads get the wrapper without an action button; every other type gets the one
        // with an action.
        if (adItem.itemType == ItemType.Commercial1) {
            style = AdWrapperType.wrapper_ad_no_action;
        } else {
            style = AdWrapperType.wrapper_ad_with_action;
        }
        AdStrategy adStrategy = StrategyManager.getInstance().getStrategy(adItem.displayType, style);
        adView = adStrategy.createView(this, adItem, style, getAdActionHandler());
        // The view is tagged with its item and marked as a parent view before bindView runs, and
        // the adViewHolder read later comes from this view's R.id.view_holder tag.
        adView.setTag(R.id.news_list_item_tag_info, adItem);
        adView.setTag(R.id.news_list_item_parent_view, true);
        adStrategy.bindView(adView, 0, adItem, getAdSourceType(), 0,  style, getAdActionHandler(), null, null);
        SkinSimpleDraweeView image = (SkinSimpleDraweeView) adView.findViewById(R.id.img0);
        // The image's aspect ratio is only overridden when the ad supplies a positive ratio and
        // the layout has an img0 view.
        if (image != null && adItem.getAspectRatio() > 0) {
            image.setAspectRatio(adItem.getAspectRatio());
        }
        adViewHolder = (AdViewHolder) adView.getTag(R.id.view_holder);
        return adView;
    }

    protected AdSourceType getAdSourceType() {
        return AdSourceType.RT;
    }

    protected void reportAdExposure() {
        // Nothing is reported until createAdView has stored a holder and an ad has been received.
        if (adViewHolder != null && adItem != null) {
            Integer pingState = adItem.getExtraInt("ping_state");
            // An absent or negative ping_state is the only case that reports.
            if (pingState == null || pingState < 0) {
                int[] pos = new int[2];
                scrollView.getLocationInWindow(pos);
                // Both rectangles are built in window coordinates, so they compare correctly even
                // though the ad sits inside the scroll view.
                Rect rcScroll = new Rect(pos[0], pos[1], pos[0] + scrollView.getWidth(), pos[1] + scrollView.getHeight());
                ViewGroup adContainer = (ViewGroup) findViewById(R.id.detail_ad);
                if (adContainer.getChildCount() > 0) {
                    View adSource = adContainer.getChildAt(0);
                    adSource.getLocationInWindow(pos);
                    Rect rcAdv = new Rect(pos[0], pos[1], pos[0] + adSource.getWidth(), pos[1] + adSource.getHeight());
                    // intersect is true for any overlap. For example, a scroll view spanning y 100
                    // to 1900 and an ad at y 2000 to 2300 do not overlap, so no exposure is sent.
                    if (rcAdv.intersect(rcScroll)) {
                        // exposed
                        StatisticsReporter.reportAdEvent(StatisticsReporter.ExposureEvent.Show_In_List, StatisticsReporter.ClickState.NotClick, adItem, StatisticsReporter.ContentSource.Detail);
                    }
                }
            }
        }
    }
}

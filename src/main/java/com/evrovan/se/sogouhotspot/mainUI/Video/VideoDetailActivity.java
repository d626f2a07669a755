/*
 * Shows one video on a detail page, with the player at the top and the play count, related videos
 * and comments in a two-part vertical scroller below it. initViews builds the layout and creates a
 * VideoController in detail mode. When the opening item is a VideoItem, it hands that item's URL
 * to PlayerManager, then prepares and initializes the controller, hooks up the comment list and
 * reports the page view. Lifecycle callbacks, volume keys and back presses are forwarded to the
 * controller. Landscape hides everything below the player for full screen, and a portrait
 * configuration restores it. Static open and close counters, shared by every instance, let a
 * closing page tell the controller whether another detail page is still alive.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.data.StartupDataLoader;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.mainUI.AdActionHandler;
import com.evrovan.se.sogouhotspot.mainUI.DetailCommentListActivity;
import com.evrovan.se.sogouhotspot.mainUI.PageType;
import com.evrovan.se.sogouhotspot.mainUI.RelativeNewsLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.DoubleScrollViewVertical;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.DeviceInfo;
import com.evrovan.se.sogouhotspot.mixToutiao.ToutiaoHelper;
import com.evrovan.se.sogouhotspot.net.ServerUrls;
import com.evrovan.se.sogouhotspot.net.request.builder.RequestBuilder;
import com.evrovan.se.sogouhotspot.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class VideoDetailActivity extends DetailCommentListActivity implements VideoHost {

    /**
     * Assigned in initViews. The lifecycle, key and back handlers below all call it, so they
     * depend on initViews having run first.
     */
    VideoController videoController;

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Set by notifyClosing or onFinishRequested. onDestroy calls notifyClosing only when neither
     * of them has run yet.
     */
    private boolean isClosing = false;
    /**
     * True from onPause until the next onResume. It is exposed to the controller through
     * isPaused().
     */
    private boolean isPaused = false;

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    // Counts of opened and destroyed detail pages; they differ while another instance is still alive.
    private static int openCount = 0;
    private static int closeCount = 0;

    public static void incrementOpenCount() {
        openCount++;
    }

    public static void incrementCloseCount() {
        closeCount++;
    }

    /**
     * Worked case: page A opens (1, 0), then page B opens over it (2, 0). When B is destroyed the
     * counts become (2, 1), so the result is true because A is still alive. When A is destroyed
     * the counts are (2, 2) and the result is false.
     */
    public static boolean hasUnclosedInstances() {
        return openCount != closeCount;
    }

    private boolean fromAbout;

    /**
     * Sends a detail-page report with the device id, screen size, original URL and news type. The
     * from field is "about" only when the page was opened with from_about set. It reads fromAbout,
     * so it must run after initViews has read the intent.
     */
    private void reportPageView() {
        RequestBuilder viewJob = new RequestBuilder();
        viewJob.url(ServerUrls.DETAIL_URL).deviceId(DeviceInfo.getOpenUdid(this))
                .screenWidth(DisplayUtils.getScreenWidth(this)).screenHeight(DisplayUtils.getScreenHeight(this))
                .newsUrl(getOriginalUrl()).listener(new DetailResponseListener(this))
                .context(SeNewsApplication.getAppContext()).channel("视频").from(fromAbout ? "about" : "default")
                .source(getNewsType()).page("newsdetail");
        viewJob.build().execute();
    }

    /**
     * Single-choice mode on the comment list. The registered observer is called whenever the
     * comment adapter's data changes.
     */
    private void setupCommentList() {
        commentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        commentAdapter.registerDataSetObserver(new CommentListObserver(this));
    }

    /**
     * In onDestroy this runs after the close count has been incremented, so this page is already
     * excluded from the still-open check.
     */
    public void notifyClosing() {
        isClosing = true;
        videoController.onHostClosing(hasUnclosedInstances());
    }

    @Override
    public boolean isVideoSupported() {
        return false;
    }

    protected String getTitleText() {
        return "视频";
    }

    /**
     * Only toggles statusBarManager's visibility, and does nothing while it is null.
     */
    protected void setCommentVisible(boolean isVisible) {
        if (statusBarManager != null) {
            statusBarManager.setVisible(isVisible);
        }
    }

    @Override
    public void onPlayerIdle() {
    }

    /**
     * Only the two landscape states are handled here. The return to portrait is handled in
     * onConfigurationChanged.
     */
    @Override
    public void onOrientationChanged(OrientationState orientationState) {
        if (orientationState.equals(OrientationState.LANDSCAPE) || orientationState.equals(OrientationState.REVERSE_LANDSCAPE)) {
            onEnterLandscape();
            setCommentVisible(false);
        }
    }

    DoubleScrollViewVertical videoInfoScroll;

    List<NewsItem> relatedItems = new ArrayList<NewsItem>();

    RelativeNewsLayout relativeNewsLayout;

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // Assigned after the base call, so any layout id the base sets in beforeOnCreate is
        // overwritten.
        contentLayoutId = R.layout.activity_video_detail;
    }

    public int getStatusBarColor() {
        return Color.BLACK;
    }

    public boolean isLightMode() {
        return false;
    }

    private AdActionHandler adActionHandler;

    /** Opens a tapped related video in a page of its own, as the article screen does. */
    @Override
    protected AdActionHandler getAdActionHandler() {
        // Created lazily on first request, then the same handler is reused for the life of the
        // page.
        if (adActionHandler == null) {
            adActionHandler = new AdActionHandler(this, PageType.e_type_webview);
        }
        return adActionHandler;
    }

    /** The bar colour BaseActivity's tinter asks for. */
    @Override
    public int getStatusBarTint() {
        return getStatusBarColor();
    }

    @Override
    public void onFinishRequested() {
        // Setting isClosing before finish keeps onDestroy from also calling notifyClosing. This
        // path tells the controller onExit instead.
        isClosing = true;
        videoController.onExit();
        finish();
        // Plays the left-in and right-out slide when the page finishes.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    protected void initViews() {
        super.initViews();

        ((TextView) findViewById(R.id.play_count)).setText(getIntent().getStringExtra("play_count"));
        // Defaults to false when the extra is absent. If play_count is absent, the text is set
        // from a null string.
        fromAbout = getIntent().getBooleanExtra("from_about", false);

        Rect visibleDisplayFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);

        View playingArea = findViewById(R.id.playing_area);
        // The player area is measured at exactly the visible frame width, with its height capped
        // at the visible frame height.
        playingArea.measure(
                View.MeasureSpec.makeMeasureSpec(visibleDisplayFrame.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(visibleDisplayFrame.height(), View.MeasureSpec.AT_MOST)
        );
        visibleDisplayFrame.top = playingArea.getMeasuredHeight();

        videoInfoScroll = (DoubleScrollViewVertical) findViewById(R.id.video_infos);
        videoInfoScroll.setScrollFlags(false, true, true);
        // The title-and-related block and the comment list become the two halves of the vertical
        // scroller.
        videoInfoScroll.setFirstScrollView(findViewById(R.id.title_and_relative));
        videoInfoScroll.setSecondScrollView(findViewById(R.id.comment_list));
        videoInfoScroll.setOnScrollHorizonListener(new ScrollHorizonListener(this));
        videoInfoScroll.setDragEnabled(true);

        relativeNewsLayout = (RelativeNewsLayout) videoInfoScroll.findViewById(R.id.relative_news_video);
        relativeNewsLayout.setRelativeNewsIcon(R.drawable.relative_news_video_icon);
        relativeNewsLayout.setRelatvieNewsText("相关视频");
        // The related-videos section and the page back button start hidden.
        relativeNewsLayout.setVisibility(View.GONE);
        findViewById(R.id.detail_page_back).setVisibility(View.GONE);

        // Paired with incrementCloseCount in onDestroy. This keeps hasUnclosedInstances accurate
        // across stacked detail pages.
        incrementOpenCount();

        videoController = new VideoController("VideoDetailActivity");
        videoController.setDetailMode(true);
        // The page is both the context and the VideoHost, so the controller calls back into
        // onOrientationChanged, onFinishRequested and isPaused here.
        videoController.init(this, this);
        videoController.setSurfaceView((PlayerSurfaceView) findViewById(R.id.video_player_surface));
        // The page plays the video of the item it was opened with.
        if (getNewsInfo() instanceof VideoItem) {
            VideoInfo video = new VideoInfo();
            video.url = ((VideoItem) getNewsInfo()).videoUrl;
            video.title = getNewsInfo().title;
            PlayerManager.getInstance().setPlayingVideo(video);
        }
        videoController.prepare();
        videoController.initialize();

        setupCommentList();

        // The theme is applied after every view above is configured, and the page view is reported
        // last.
        ThemeManager.applyTheme(getWindow().getDecorView());
        reportPageView();
    }

    /** Full screen: only the player shows, over the whole window. */
    private void onEnterLandscape() {
        setInfoVisible(false);
        videoController.setFullScreen(true);
    }

    /**
     * The reverse of onEnterLandscape: the info area comes back and the controller leaves full
     * screen.
     */
    private void onEnterPortrait() {
        setInfoVisible(true);
        videoController.setFullScreen(false);
    }

    /** Everything below the player: play count, related videos, comments and the comment bar. */
    private void setInfoVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.video_infos).setVisibility(visibility);
        findViewById(R.id.comment_bar).setVisibility(visibility);
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.normal;
    }

    protected void updateEmptyCommentHint() {
        // The hint is only ever hidden here, and only when the adapter holds more than one entry.
        // With 0 or 1 entries it keeps its current visibility.
        if (commentAdapter.getCount() > 1) {
            commentListWrapper.findViewById(R.id.no_comment_sign).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the controller decides what back does.
        videoController.handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View playingArea = findViewById(R.id.playing_area);
        ViewGroup.LayoutParams params = playingArea.getLayoutParams();

        // In portrait the info area returns and the player area wraps its content. Any other
        // orientation makes the player area match its parent. If the layout params are null, only
        // the visibility changes happen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setCommentVisible(true);
            onEnterPortrait();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close count is bumped before notifyClosing. That way the controller's still-open
        // answer excludes this page.
        VideoDetailActivity.incrementCloseCount();
        if (!isClosing) {
            notifyClosing();
        }

        // The controller is destroyed last, after any closing notice has reached it.
        videoController.destroy();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume key moves the controller's volume by one step. Returning true consumes the
        // key, so the system volume handling does not run. Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            videoController.adjustVolume(-1);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            videoController.adjustVolume(1);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player surface is hidden and isPaused is set before the controller is paused.
        findViewById(R.id.video_player_surface).setVisibility(View.INVISIBLE);
        isPaused = true;
        videoController.pause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        videoController.resume();
        // ResumeRunnable is queued on the UI thread, so it runs after onResume returns.
        getWindow().getDecorView().post(new ResumeRunnable(this));
        if (isTtNews()) {
            ToutiaoHelper.onVideoDetailResume();
        }
        // The view is recorded as an about-page view or a normal view, matching the from_about
        // extra read in initViews.
        if (fromAbout) {
            StartupDataLoader.onAboutVideoViewed(getOriginalUrl());
        } else {
            StartupDataLoader.onVideoViewed(getOriginalUrl());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log("dev.user01", "playeractivity is onStop()");
        videoController.stop();
    }
}

/*
 * Hosts a video news list and plays videos inline over it: an activity-owned player wrapper is
 * laid over the thumbnail of the playing row, moved as the list scrolls, and stopped once that row
 * leaves view. attach must run before anything else, since it fetches the player controller,
 * wrapper and inner list, installs the scroll callbacks and registers on EventBus. currentItem and
 * currentItemView track what is playing, while pendingItem and pendingItemView hold what
 * findAutoPlayItem picked for startAutoPlay. Scroll stops, load completion and cache updates
 * trigger auto-play, and EventBus events bring back play results, next-video requests and fetched
 * Toutiao play URLs on the main thread. Most list and lifecycle callbacks are forwarded unchanged
 * to the inner NewsListViewOnePage.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.BaseVideoSource;
import com.evrovan.se.sogouhotspot.dataCenter.CategoryVideoList;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.ListVideoSource;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadEvent;
import com.evrovan.se.sogouhotspot.dataCenter.listener.DataChangeListener;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.event.PageStateEvent;
import com.evrovan.se.sogouhotspot.mainUI.Controls.AbsolutePosFrameLayoutWrapper;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.VideoItemStrategy;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol.NewsListView;
import com.evrovan.se.sogouhotspot.mainUI.theme.PageLifecycle;
import com.evrovan.se.sogouhotspot.mixToutiao.loader.ToutiaoVideoInfoRequest;
import com.evrovan.se.sogouhotspot.mixToutiao.model.ToutiaoVideoItem;
import com.evrovan.se.sogouhotspot.video.action.VideoActionListener;
import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerController;
import com.evrovan.se.sogouhotspot.video.impl.event.VideoPlayResultEvent;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.se.sogouhotspot.video.source.VideoSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter listener for the inner list page, so every row passes through getView here
 * and the page can track which recycled view shows the playing item.
 */
public class VideoListPage extends FrameLayout implements DataChangeListener,
        NewsDataManager.FavoriteListener, PageLifecycle, NewsListAdapter.NewsListAdapterListener {

    private static String TAG = VideoListPage.class.getSimpleName();
    /**
     * Handler message code shared by the scroll callbacks: onScrollStop sends it, and onFling and
     * onScrolling remove any queued copy.
     */
    private static int autoPlayMsg = 0xA000;
    private VideoPlayerController videoPlayer;
    private AbsolutePosFrameLayoutWrapper playerWrapper;
    /**
     * Set together with currentItem in playVideo and cleared together in stopVideo; getView may
     * swap it for another recycled view bound to the same item.
     */
    private View currentItemView;
    private VideoItem currentItem;
    private NewsListViewOnePage newsListPage;
    /**
     * Set to this page's hashCode in attach and copied into Toutiao callbacks, so
     * onToutiaoVideoInfoGet can ignore results requested by another page.
     */
    private int pageId;
    private View pendingItemView;
    private VideoItem pendingItem;
    /**
     * True only between registerPendingVideo and the next startAutoPlay that actually plays, or
     * the next onComputeScroll.
     */
    private boolean autoPlayPending;
    private boolean newEntry;
    private Handler autoPlayHandler;
    /**
     * The request last handed to the player; onVideoPlayResult compares by identity, so results
     * for a replaced or stopped request (null here) are ignored.
     */
    private VideoSource currentRequest;
    NewsListView newsListView;
    /**
     * Reused rect, refilled on every getListArea call.
     */
    private Rect listArea;

    public VideoListPage(Context context) {
        super(context);
    }

    public VideoListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoListPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the source from currentItem and the list page's current category, so callers must
     * assign currentItem first. The source is given VideoChannelPlayNextEvent as its play-next
     * event type, which onPlayNextVideo subscribes to.
     */
    private void startVideoPlayback(boolean showInList, int position,
                                    VideoPlayer.PlayerListener playSource) {
        // Start playing.
        currentRequest = new ListVideoSource(currentItem,
                new CategoryVideoList(getNewsListPage().getCurrentCategory()), position,
                BaseVideoSource.PlayNextSource.List, playSource);

        ((ListVideoSource)currentRequest).setPlayNextEvent(VideoChannelPlayNextEvent.class);

        videoPlayer.play(currentRequest);

        // Only items with a non-empty videoUrl that are not favorites are recorded in the history
        // (a replay replaces the older entry) and marked as read; playing adds no favourite.
        if (!TextUtils.isEmpty(currentItem.videoUrl) &&
                !NewsDataManager.getInstance().isFavorite(currentItem)) {
            FavoriteDb.addHistory(SeNewsApplication.getAppContext(), SeNewsApplication.getDbHelper(), currentItem, "history_news_info");

            AdActionHandler.markAsRead(currentItemView, currentItem);
        }
    }

    /**
     * The rect is refilled on every call rather than cached as is, because callers run
     * Rect.intersect on it, which overwrites it in place with the overlap.
     */
    private Rect getListArea() {
        if (listArea == null) {
            listArea = new Rect();
        }

        newsListView.getDrawingRect(listArea);
        return listArea;
    }

    /**
     * Returns the thumbnail's bounds relative to the player wrapper, the space setChildPosition
     * works in. Example: thumb on screen at (40, 500) and wrapper at (0, 200) gives a rect
     * starting at (40, 300), extended by the thumb's width and height.
     */
    private Rect getItemRect(View currentVideoView) {
        View thumb = currentVideoView.findViewById(R.id.img0);
        int[] viewLocation = new int[2];
        thumb.getLocationOnScreen(viewLocation);
        Logger.d(TAG, String.format("item pos at (%d, %d)", viewLocation[0], viewLocation[1]));

        int[] holderLocation = new int[]{0, 0};
        playerWrapper.getLocationOnScreen(holderLocation);
        Logger.d(TAG, String.format("playerWrapper pos at(%d, %d)", holderLocation[0], holderLocation[1]));
        viewLocation[1] -= holderLocation[1];
        viewLocation[0] -= holderLocation[0];
        return new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + thumb.getWidth(),
                viewLocation[1] + thumb.getHeight());
    }

    /**
     * Read from config on every call, so a settings change applies to the next search. The
     * settings page writes the continuous-play mode (always, Wi-Fi only, never).
     */
    public static boolean isAutoPlayEnabled() {
        return AppConfig.getInstance().isVideoAutoPlay();
    }

    /**
     * The player covers the thumbnail, so the thumbnail is made invisible once playback succeeds;
     * INVISIBLE keeps the row's layout size unchanged.
     */
    private void hideCurrentItemThumb() {
        if (currentItemView != null) {
            View thumbView = currentItemView.findViewById(R.id.img0);
            if (thumbView != null) {
                thumbView.setVisibility(View.INVISIBLE);
            }
            newsListPage.hideOfflineEntry();
        }
    }

    /**
     * When the adapter rebinds the playing item into a different recycled view, the tracked view
     * is switched to that one and its thumbnail hidden again, so the player stays anchored to the
     * right row.
     */
    @Override
    public View getView(NewsItem item, View convertView, int position) {
        View ret = newsListPage.getView(item, convertView, position);
        if (item == currentItem) {
            currentItemView = ret;
            View thumbView = currentItemView.findViewById(R.id.img0);
            if (thumbView != null) {
                Logger.d(TAG, "current item view changed!");
                thumbView.setVisibility(View.INVISIBLE);
            }
        }
        return ret;
    }

    /**
     * Auto-play is posted to the list's queue so it runs after the new rows are laid out, and only
     * when the page reports that the data is not changed.
     */
    @Override
    public void onNewsLoaded(int position, boolean success, long loadtime) {
        newsListPage.onNewsLoaded(position, success, loadtime);

        if (newEntry) {
            newEntry = false;
        }

        if (!newsListPage.isDataChanged()) {
            newsListPage.post(new Runnable() {
                @Override
                public void run() {
                    autoPlayIfFound();
                }
            });
        }
    }

    /**
     * Must run once before any playback or scroll handling, since every field used below is set
     * here. The activity must implement VideoActionListener and contain the list video wrapper
     * view.
     */
    public void attach(Activity activity, AdSourceType adSource, PageType pageType) {
        videoPlayer = ((VideoActionListener)activity).getVideoPlayerController();

        playerWrapper = (AbsolutePosFrameLayoutWrapper) activity.findViewById(R.id.list_video_wrapper);
        newsListPage = (NewsListViewOnePage) findViewById(R.id.basic_news_list_pager);
        newsListPage.initWithListener(activity, adSource, pageType, this);

        newsListView = (NewsListView) findViewById(R.id.news_listview);
        autoPlayPending = false;
        // Fling and scrolling cancel a queued auto-play, stop and idle try to start one, and
        // compute-scroll keeps the running player attached to its row.
        newsListView.setScrollListener(new NewsListView.ScrollListener() {
            @Override
            public void onFling() {
                Logger.d(TAG + "_SCROLL", "flinging");
                if (autoPlayHandler != null) {
                    autoPlayHandler.removeMessages(autoPlayMsg);
                }
            }

            @Override
            public void onComputeScroll() {
                // Any pending choice is dropped first; findAutoPlayItem below sets it again if a
                // row still fits.
                autoPlayPending = false;
                Logger.d(TAG + "_SCROLL", "compute scroll");
                if (newsListPage.isDefaultCategory()) {
                    Rect visibleArea = getListArea();
                    if (playerWrapper.isShown() && currentItemView != null &&
                            !videoPlayer.getPlayerState().isFullScreen()) {
                        Rect itemArea = getItemRect(currentItemView);
                        if (visibleArea.contains(itemArea)) {
                            adjustPlayerPosition();
                        } else if (visibleArea.intersect(itemArea)) {
                            findAutoPlayItem();
                            adjustPlayerPosition();
                        } else {
                            stopVideo(true, VideoPlayer.StopReason.PageClose);
                        }
                    } else {
                        findAutoPlayItem();
                    }
                }
            }

            @Override
            public void onScrolling() {
                Logger.d(TAG + "_SCROLL", "scrolling");
                if (autoPlayHandler != null) {
                    autoPlayHandler.removeMessages(autoPlayMsg);
                }
            }

            @Override
            public void onScrollStop() {
                Logger.d(TAG + "_SCROLL", "stop");
                // Created lazily on the main looper, so handleMessage runs on the UI thread
                // whichever thread reports the scroll stop.
                if (autoPlayHandler == null) {
                    autoPlayHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == autoPlayMsg) {
                                Logger.d(TAG, "handle AUTO_PLAY_MSG");
                                startAutoPlay();
                            }
                        }
                    };
                }
                // Sent with no delay; it is still cancellable by a scroll or fling callback that
                // arrives before the queue handles it.
                autoPlayHandler.sendEmptyMessage(autoPlayMsg);
            }

            @Override
            public void onScrollIdle() {
                // Finds and plays in one go, without going through the handler.
                if (findAutoPlayItem())
                    startAutoPlay();
            }
        });
        EventBus.getDefault().register(this);
        // Identity of this page instance for filtering Toutiao callbacks broadcast over EventBus.
        pageId = hashCode();
    }

    /**
     * Shorthand that marks the request as a user click.
     */
    protected void playVideo(View itemView, VideoItem item,
                             int position, boolean autoplay, boolean showInList,
                             boolean hideVideo) {
        playVideo(itemView, item, position, autoplay, showInList, hideVideo, VideoPlayer.PlayerListener.UserClick);
    }

    protected void playVideo(View itemView, VideoItem item,
                             int position, boolean autoplay, boolean showInList,
                             boolean hideVideo,
                             VideoPlayer.PlayerListener playSource) {
        // Nothing happens unless a position or a row view is given; with position -1 the position
        // is read from the view's tag.
        if (position != -1 || itemView != null) {
            if (position == -1) {
                position = (Integer) itemView.getTag(R.id.news_item_position);
            }

            Logger.d(TAG, String.format("PlayVideo: ThumbSize: (%d * %d)",
                    item.thumbWidth, item.thumbHeight));
            // While the list refreshes the request is dropped and the current playback keeps
            // going.
            if (!newsListPage.isRefreshing()) {
                // Stop current playback.
                stopVideo(true, VideoPlayer.StopReason.StopToPlayNext, hideVideo);


                // Register the new video.
                currentItemView = itemView;
                // Assigned only after stopVideo, because stopVideo nulls currentItemView and
                // currentItem and would otherwise erase the new values.
                currentItem = item;

                startVideoPlayback(showInList, position, playSource);
            }
        }
    }

    /**
     * Position is -1, so itemView must be non-null and carry its position tag. The animate flag is
     * passed on as showInList, and hideVideo is true.
     */
    public void playVideo(View itemView, VideoItem item, boolean animate) {
        playVideo(itemView, item, -1, false /* not autoplay */, animate, true);
    }

    /**
     * Playback is asynchronous: the request only fetches video info, and play starts when the
     * callback arrives through onToutiaoVideoInfoGet.
     */
    public void requestToutiaoVideo(View itemView, ToutiaoVideoItem item, int position,
                                    boolean autoPlay, boolean showInList,
                                    VideoPlayer.PlayerListener playSource) {
        String url = item.getVideoId();
        new ToutiaoVideoInfoRequest.Builder(getContext())
                .setVideoId(url)
                .setCallback(new ToutiaoVideoInfoCallback(item, itemView, autoPlay, pageId,
                        showInList, playSource, position))
                .build()
                .start();
    }

    public void playToutiaoVideo(View itemView, ToutiaoVideoItem item, boolean autoPlay) {
        requestToutiaoVideo(itemView, item, -1, autoPlay, true,
                VideoPlayer.PlayerListener.UserClick);
    }

    /**
     * Hides the player wrapper by default.
     */
    public void stopVideo(boolean expectPlayNext, VideoPlayer.StopReason reason) {
        stopVideo(expectPlayNext, reason, true);
    }

    /**
     * Besides stopping the player, this clears currentRequest so late play results are ignored,
     * and makes the old row's thumbnail visible again before forgetting the current item.
     */
    public void stopVideo(boolean expectPlayNext, VideoPlayer.StopReason reason, boolean hidePlayer) {
        videoPlayer.stop(true, reason, hidePlayer);

        if (hidePlayer)
            hidePlayerWrapper();
        currentRequest = null;

        if (currentItemView != null) {
            View thumbView = currentItemView.findViewById(R.id.img0);
            if (thumbView != null) {
                thumbView.setVisibility(View.VISIBLE);
            }
            currentItemView = null;
            currentItem = null;
        }
    }

    /**
     * Only records the candidate; startAutoPlay plays it if autoPlayPending is still true then.
     */
    protected void registerPendingVideo(View pendingView, VideoItem pendingItem) {
        Logger.d(TAG, "register Video To Play");

        this.pendingItem = pendingItem;
        this.pendingItemView = pendingView;
        autoPlayPending = true;
    }

    public void queueToutiaoVideo(View itemView, ToutiaoVideoItem item) {
        playToutiaoVideo(itemView, item, false);
    }

    @Override
    public void onLoadSuccess(int position) {
        newsListPage.onLoadSuccess(position);
    }

    @Override
    public void onLoadError(int position) {
        newsListPage.onLoadError(position);
    }

    /**
     * Same as a click play but with showInList false.
     */
    public void playVideoSilently(View itemView, VideoItem item) {
        playVideo(itemView, item, -1, false, false, true);
    }

    @Override
    public int getItemViewType(int position) {
        return newsListPage.getItemViewType(position);
    }

    @Override
    public NewsItem getNewsItem(int pos) {
        return newsListPage.getNewsItem(pos);
    }

    public NewsListViewOnePage getNewsListPage() {
        return newsListPage;
    }

    @Override
    public void onNewsDataChanged() {
        Logger.d(TAG, "videolistpage onChangeSkin " + this);
        newsListPage.onNewsDataChanged();
    }

    /**
     * Balances the register in attach; without it the bus would keep delivering events to a
     * detached page.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any page state event that carries data stops playback without expecting a next video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageStateEvent event) {
        if (event.data != null) {
            stopVideo(false, VideoPlayer.StopReason.PageClose);
        }
    }

    /**
     * Posted through the event type given to ListVideoSource; videoSrc is the source that was
     * playing, whose getNextSource gives the next item.
     */
    public static class VideoChannelPlayNextEvent {
        public VideoSource videoSrc;
    }

    /**
     * Only the category named by the hard-coded string chains to the next video. It waits until
     * the playlist has the next item ready, scrolls that position into view, then plays it through
     * the Toutiao or plain path, marked as StartPlayNext.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayNextVideo(VideoChannelPlayNextEvent event) {
        if (getNewsListPage().getCurrentCategory().equals("大图视频")) {
            final VideoSource nextSource = event.videoSrc.getNextSource();
            videoPlayer.getPlayerState().getPlaylist().runOnItemReady(nextSource.getItemId(), new Runnable() {
                @Override
                public void run() {
                    final int newsPosition = nextSource.getPosition();
                    getNewsListPage().ensureVisible(newsPosition, new Runnable() {
                        @Override
                        public void run() {
                            View viewAt = getNewsListPage().getViewAtPosition(newsPosition);
                            VideoItem curItem;
                            // If the row is still not laid out, the item is read from the data
                            // manager's cache and played with a null view; that works because
                            // newsPosition is not -1.
                            if (viewAt != null) {
                                curItem = (VideoItem)viewAt.getTag(R.id.news_list_item_tag_info);
                            } else {
                                curItem = (VideoItem)NewsDataManager.getInstance()
                                        .getCachedItem("大图视频", nextSource.getPosition());
                            }
                            if (curItem != null) {
                                if (curItem.isToutiao)
                                    requestToutiaoVideo(viewAt, (ToutiaoVideoItem)curItem, newsPosition,
                                            false, false, VideoPlayer.PlayerListener.StartPlayNext);
                                else {
                                    playVideo(viewAt, curItem, newsPosition,
                                            false /* autoplay */, false /* showInList */,
                                            false /* play in player view */, VideoPlayer.PlayerListener.StartPlayNext);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Marker event; posting it makes every registered page reposition its player.
     */
    public static class RequestAdjustPlayerPosEvent {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestAdjustPlayerPos(RequestAdjustPlayerPosEvent event) {
        // Posted to the current (main) looper so the reposition runs after any pending layout pass
        // has updated row positions.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                adjustPlayerPosition();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d(TAG, String.format("Intercept %s Event", event.toString()));
        return super.onTouchEvent(event);
    }

    /**
     * Carries the request's context through the download so the response can be matched to its
     * page and replayed with the same position and play source; the response JSON arrives in the
     * inherited json field.
     */
    private static class ToutiaoVideoInfoCallback extends DownloadEvent {
        public ToutiaoVideoItem item;
        public View itemView;
        public boolean autoPlay;
        public int pageId;
        public boolean showInList;
        public VideoPlayer.PlayerListener playSource;
        public int position;

        public ToutiaoVideoInfoCallback(ToutiaoVideoItem item,
                                        View itemView,
                                        boolean autoPlay,
                                        int pageId,
                                        boolean showInList,
                                        VideoPlayer.PlayerListener playSource,
                                        int position) {
            this.item = item;
            this.itemView = itemView;
            this.autoPlay = autoPlay;
            this.pageId = pageId;
            this.showInList = showInList;
            this.playSource = playSource;
            this.position = position;
        }
    }

    /**
     * Parses the info response and, when code is 0 and message matches the literal, writes the
     * decoded play URL into the item's url, playUrl and hdUrl. Parse failures leave the item
     * unchanged and still fall through to the page check below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToutiaoVideoInfoGet(ToutiaoVideoInfoCallback callback) {
        if (callback != null && callback.json != null) {
            JSONObject json = callback.json;
            try {
                int code = json.getInt("code");
                String message = json.getString("message");
                if (code == 0 && "success".equals(message)) {
                    // parse success;
                    json = json.getJSONObject("data").getJSONObject("video_list").getJSONObject("video_1");
                    // Escaped newline characters are stripped before Base64 decoding.
                    String video = json.getString("main_url").replaceAll("\\n", "");
                    // main_url holds the play address Base64-encoded.
                    byte[] url = Base64.decode(video, Base64.DEFAULT);
                    String playUrl = new String(url);
                    callback.item.url = playUrl;
                    callback.item.playUrl = playUrl;
                    callback.item.hdUrl = playUrl;
                }
            }catch (JSONException e) {
            }

            // Every registered page receives the event, so only the page whose pageId made the
            // request plays it.
            if (callback.pageId == pageId) {
                if (callback.item != null) {
                    playVideo(callback.itemView, callback.item,
                            callback.position, true, callback.autoPlay,
                            callback.showInList, callback.playSource);
                } else {
                    ToastCustom.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Ignored in full screen or when the result belongs to an older request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayResult(VideoPlayResultEvent event) {
        if (event.request == currentRequest && !videoPlayer.getPlayerState().isFullScreen()) {
            if (event.success) {
                // The wrapper is shown and raised above the list before being positioned, and the
                // row's thumbnail is hidden only after the player covers it.
                playerWrapper.setVisibility(View.VISIBLE);
                playerWrapper.bringToFront();
                adjustPlayerPosition();
                hideCurrentItemThumb();
            } else {
                // A failed start stops playback and restores the row's thumbnail.
                stopVideo(false, VideoPlayer.StopReason.StopPlayOnMobile);
            }
        }
    }

    @Override
    public void showDownloadingState() {
        newsListPage.showDownloadingState();
    }

    @Override
    public void showOfflineLoading() {
        newsListPage.showOfflineLoading();
    }

    @Override
    public void hideOfflineStates() {
        newsListPage.hideOfflineStates();
    }

    @Override
    public void showOfflineEmpty() {
        newsListPage.showOfflineEmpty();
    }

    /**
     * After the list picks up the new cache, the posted step stops any playback tied to old rows
     * and then looks for a new auto-play candidate.
     */
    @Override
    public void onCacheUpdated() {
        newsListPage.onCacheUpdated();
        newsListPage.post(new Runnable() {
            @Override
            public void run() {
                stopVideo(false, VideoPlayer.StopReason.PageClose);
                autoPlayIfFound();
            }
        });
    }

    @Override
    public void tryPreload() {
        newsListPage.tryPreload();
    }

    @Override
    public void onNewsCleared() {
        newsListPage.onNewsCleared();
    }

    @Override
    public void onDataChanged() {
        newsListPage.onDataChanged();
    }

    @Override
    public void applyTheme() {
        newsListPage.applyTheme();
    }

    @Override
    public void onThemeChanged() {
        newsListPage.onThemeChanged();
    }

    @Override
    public void onRefresh() {
        newsListPage.onRefresh();
    }

    @Override
    public void applyFontSize() {
        newsListPage.applyFontSize();
    }

    /**
     * On a new entry with a candidate already visible, playback starts at once and the flag is
     * cleared; otherwise the flag stays set until onNewsLoaded clears it.
     */
    public void setNewEntry(boolean newEntry) {
        this.newEntry = newEntry;
        if (newEntry) {
            if (findAutoPlayItem()) {
                this.newEntry = false;
                startAutoPlay();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return newsListPage.getViewTypeCount();
    }

    @Override
    public int getNewsCount() {
        return newsListPage.getNewsCount();
    }

    /**
     * Moves the player over the current row's thumbnail, or stops playback if that is no longer
     * possible.
     */
    public void adjustPlayerPosition() {
        if (currentItemView != null && currentItem != null) {
            // The view may have been recycled, so its tag must still be the playing item for the
            // position to be valid.
            NewsItem curItem = (NewsItem) currentItemView.getTag(R.id.news_list_item_tag_info);
            boolean adjusted = false;
            VideoItem video = curItem instanceof VideoItem ? (VideoItem) curItem : null;
            if (currentItemView.getVisibility() == VISIBLE && currentItemView.getParent() != null && video == currentItem) {
                // adjust bounds
                Rect pos = getItemRect(currentItemView);

                Rect visibleRect = getListArea();

                Logger.d(TAG, String.format("play %s at (%d, %d, %d, %d), visible : (%d, %d, %d, %d)",
                        curItem.title, pos.left, pos.top, pos.right, pos.bottom,
                        visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom));
                // Partial overlap is enough to keep playing; intersect overwrites the cached list
                // rect.
                if (visibleRect.intersect(pos)) {
                    playerWrapper.setChildPosition(pos.left, pos.top, pos.right, pos.bottom);
                    adjusted = true;
                }

            }
            if (!adjusted) {
                // Reached when the view is hidden, detached, rebound to another item, or fully off
                // the list area.
                stopVideo(false, VideoPlayer.StopReason.PageClose);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the wrapper keeps its layout.
     */
    public void hidePlayerWrapper() {
        playerWrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * Only with auto-play enabled and the default category. It scans the visible children in order
     * and registers the first plain video row whose thumbnail lies wholly inside the list area;
     * returns false and leaves the pending state untouched if none fits.
     */
    protected boolean findAutoPlayItem() {
        View foundView = null;
        VideoItem foundItem = null;
        boolean found = false;

        if (isAutoPlayEnabled() && newsListPage.isDefaultCategory()) {
            // find first video item totally intersect with visible area
            int childCount = newsListView.getChildCount();
            Rect visibleArea = getListArea();
            for (int i = 0; i < childCount; ++i) {
                ViewGroup newsItem = (ViewGroup) newsListView.getChildAt(i);
                if (newsItem.getTag(R.id.news_list_item_tag_info) != null) {
                    NewsItem tag = (NewsItem) newsItem.getTag(R.id.news_list_item_tag_info);
                    // Rows whose tag is not a VideoItem, and VideoItems with the Toutiao video
                    // display type, are never auto-played.
                    if (tag == null || !VideoItem.class.isInstance(tag)
                            || tag.displayType == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO)
                        continue;
                    VideoItem item = (VideoItem) tag;
                    Rect pos = getItemRect(newsItem);

                    if (visibleArea.contains(pos)) {
                        // find item
                        foundView = newsItem;
                        foundItem = item;
                        Logger.d(TAG, "found autoplay item.");
                        break;
                    }
                }
            }

            if (foundItem != null && foundView != null) {

                found = true;
                registerPendingVideo(foundView, foundItem);
            }
        }
        return found;
    }

    public void autoPlayIfFound() {
        if (findAutoPlayItem())
            startAutoPlay();
    }

    /**
     * Does nothing offline or when nothing is pending; Toutiao items go through the asynchronous
     * info request, others play directly.
     */
    protected void startAutoPlay() {
        if (NetworkUtils.isNetworkAvailable(getContext()) && autoPlayPending) {
            if (ToutiaoVideoItem.class.isInstance(pendingItem)) {
                playToutiaoVideo(pendingItemView, (ToutiaoVideoItem)pendingItem, true);
            } else {
                playVideo(pendingItemView, pendingItem, true);
            }
            // Cleared after dispatch so one registration plays at most once.
            autoPlayPending = false;
        }
    }

    /**
     * Only for the big-picture Toutiao display type: hides the big picture and shows the thumbnail
     * again using the row's view holder.
     */
    public void restoreItemLayout() {
        if (currentItemView != null && currentItem != null &&
                currentItem.getDisplayType() == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC) {
            VideoItemStrategy.ViewHolder holder = (VideoItemStrategy.ViewHolder) currentItemView.getTag(R.id.view_holder);
            holder.bigPicView.setVisibility(GONE);
            holder.thumbView.setVisibility(VISIBLE);
        }
    }


}

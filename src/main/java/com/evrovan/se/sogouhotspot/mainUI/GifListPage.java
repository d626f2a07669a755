/*
 * Hosts one news list page and plays GIFs in it, one picture at a time, through Fresco. A
 * PlaybackCursor holds the playing picture's group, list position and index. Scroll stop, data
 * changes and resume call checkAndPlay. It keeps the current picture while it stays on screen, or
 * else finds the first visible candidate. Scrolling stops a picture that leaves view. In groups of
 * more than one picture, onFinalImageSet posts advanceTask after one loop so play moves on to the
 * next visible picture. Taps arrive through onPlayRequested. bind must run before the lifecycle
 * methods, since it creates the handler and the cursor.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.listener.DataChangeListener;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.mainUI.Joke.JokeOnePicFrameLayout;
import com.evrovan.se.sogouhotspot.mainUI.Joke.JokePicsViewGroup;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.theme.PageLifecycle;
import com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol.NewsListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.reflect.Method;

public class GifListPage extends FrameLayout implements DataChangeListener, PageLifecycle, AdActionHandler.GifListCallback {
    private NewsListViewOnePage listPage;
    private NewsListView newsListView;

    /**
     * Reused as the output array of every getLocationInWindow call.
     */
    private int[] location;
    /**
     * Rows above this line, 80dp from the window top, count as hidden.
     */
    private int topBound;
    private int screenHeight;

    private PlaybackCursor playback;
    private Handler mHandler;
    private Runnable advanceTask;
    private Runnable visibilityCheckTask;
    /**
     * Delay in ms before advanceTask moves on. It holds one loop of the last GIF whose duration
     * could be read.
     */
    private int frameDelay;

    /**
     * Corner radius is half the label size, so a 40px label gives a 20px radius.
     */
    private float largeRadius;
    private float normalRadius;

    private BaseControllerListener<Object> controllerListener;

    public GifListPage(Context context) {
        this(context, null);
    }

    public GifListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Builds a new controller with auto-play and the shared listener, so onFinalImageSet sees
     * every picture started here. The exposure is logged as soon as the request is set.
     */
    private void playGif(JokeOnePicFrameLayout frameLayout, boolean autoPlay) {
        String url = frameLayout.getRealUrl();
        frameLayout.startPlaying();

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(frameLayout.isLargeLabel() ? largeRadius : normalRadius);

        frameLayout.getImageView().getHierarchy().setRoundingParams(roundingParams);
        frameLayout.getImageView().setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setAutoPlayAnimations(true).setControllerListener(controllerListener).build());
        logGifExposure(autoPlay);
    }

    /**
     * locY is the picture's top edge. Above topBound, more than half its height must hang below
     * the bound: with topBound 240 and height 300, locY must exceed 90. Otherwise at least half
     * must sit above the screen bottom: with screenHeight 1920, locY must stay below 1770.
     */
    private boolean isInVisibleArea(JokeOnePicFrameLayout gifPic) {
        gifPic.getLocationInWindow(location);
        int locY = location[1];
        if (locY < topBound) {
            return locY > topBound - gifPic.getRectHeight() * 0.5f;
        } else {
            return screenHeight - locY > gifPic.getRectHeight() * 0.5f;
        }
    }

    /**
     * The count check comes first, so an index past the last picture counts as hidden and is never
     * cast.
     */
    private boolean isPicVisible(JokePicsViewGroup group, int position) {
        return position < group.getPicCount()
                && isInVisibleArea((JokeOnePicFrameLayout) (group.getChildAt(position)));
    }

    private void logGifExposure(boolean autoPlay) {
        // Code 0 marks auto-play and 1 marks a tap.
        StatisticsReporter.logGifPlay(autoPlay ? 0 : 1, AppConfig.getInstance().getNetworkType());
    }

    /**
     * Needs the adapter from listPage.init, so bind calls this only after that.
     */
    private void init() {
        largeRadius = getResources().getDimensionPixelOffset(R.dimen.item_gif_label_large) * 0.5f;
        normalRadius = getResources().getDimensionPixelOffset(R.dimen.item_gif_label_normal) * 0.5f;
        mHandler = new Handler();
        advanceTask = new Runnable() {
            @Override
            public void run() {
                // With auto-play off the task does nothing and leaves the cursor unchanged.
                if (AppConfig.getInstance().isGifAutoPlay()) {
                    if (playback.hasPlayablePic()) {
                        playback.currentPic().stopPlaying();

                        JokePicsViewGroup group = playback.currentGroup;
                        int currentPosition = playback.mIndex;
                        // Looks only at later pictures in the same group, in order, and plays the
                        // first visible one.
                        if (currentPosition < group.getPicCount() - 1) {
                            for (int i = currentPosition + 1; i < group.getPicCount(); ++i) {
                                JokeOnePicFrameLayout gifPicItem = (JokeOnePicFrameLayout) (group.getChildAt(i));
                                if (isInVisibleArea(gifPicItem)) {
                                    playback.mIndex = i;
                                    playGif(gifPicItem, true);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when there is no current picture or no later visible one, which
                    // clears the cursor and ends the chain.
                    stopPlayback();
                }
            }
        };
        visibilityCheckTask = new Runnable() {
            @Override
            public void run() {
                checkAndPlay();
            }
        };
        newsListView.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Stops play at once, because the cursor's group view may now show a different
                // row.
                stopPlayback();
                // The check is delayed 200ms so the new rows have been laid out and have
                // positions.
                mHandler.postDelayed(visibilityCheckTask, 200);
            }
        });
        location = new int[2];
        topBound = DisplayUtil.dpToPx(80.0F);
        screenHeight = DisplayUtil.getScreenHeight();
        playback = new PlaybackCursor();
        newsListView.setScrollListener(new NewsListView.ScrollListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll() {
                recheckCurrentPic();
            }

            @Override
            public void onPullDown() {

            }

            @Override
            public void onScrollStop() {
                checkAndPlay();
            }

            @Override
            public void onPullUp() {

            }
        });
        controllerListener = new BaseControllerListener<Object>() {
            @Override
            public void onRelease(String id) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (animatable != null) {
                    // With auto-play off, the animation loops freely and no advance is scheduled.
                    if (!AppConfig.getInstance().isGifAutoPlay()) {
                        animatable.start();
                        return;
                    }
                    // For multi-pic groups, the length of one loop is read into frameDelay before
                    // advanceTask is posted, so each GIF plays once before the next starts. Fresco's
                    // animated drawable (AnimatedDrawable2) reports it as getLoopDurationMs; it is
                    // looked up by name, since the animated module is optional. Any failure is
                    // swallowed, and frameDelay keeps its last value, which is 0 before the first
                    // success.
                    if (playback.currentGroup.getPicCount() != 1) {
                        try {
                            Method loopDuration = animatable.getClass().getMethod("getLoopDurationMs");
                            frameDelay = (int) (long) (Long) loopDuration.invoke(animatable);
                        } catch (Exception e) {

                        }
                        mHandler.postDelayed(advanceTask, frameDelay);
                    }
                    animatable.start();
                }
            }

            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }
        };
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.newsfragment_viewpager_list_gif, this, true);
        listPage = (NewsListViewOnePage) findViewById(R.id.onepage);
        newsListView = (NewsListView) findViewById(R.id.news_listview);
    }

    /**
     * Keeps the current picture if it is still visible. Otherwise it stops, searches again and
     * plays whatever the search put in the cursor.
     */
    private void checkAndPlay() {
        if (!AppConfig.getInstance().isGifAutoPlay()) {
            return;
        }
        if (playback.hasPlayablePic()) {
            JokeOnePicFrameLayout frame = playback.currentPic();
            if (frame != null && isInVisibleArea(frame)) {
                return;
            }
        }

        stopPlayback();
        findPlayablePic();
        if (playback.hasPlayablePic()) {
            playGif((JokeOnePicFrameLayout) (playback.currentGroup.getChildAt(playback.mIndex)), true);
        }
    }

    /**
     * Child i of the list is the row at adapter position first + i. For example, with first 10 and
     * a match in child 2, the cursor gets position 12.
     */
    private void findPlayablePic() {
        int first = newsListView.getFirstVisiblePosition();
        int last = newsListView.getLastVisiblePosition();

        int target = -1;
        int targetIndex = 0;
        JokePicsViewGroup targetItem = null;
        for (int i = 0; i <= last - first; ++i) {
            targetIndex = i;
            View view = newsListView.getChildAt(i);
            if (view == null || !(view instanceof ListItemLayout)) {
                continue;
            }
            JokePicsViewGroup picsView = (JokePicsViewGroup) view.findViewById(R.id.joke_item_pics);
            if (picsView == null) {
                // A row without the picture group ends the search here and leaves the cursor as it
                // was.
                return;
            }
            int picCount = picsView.getPicCount();
            if (isPicVisible(picsView, 0)) {
                target = 0;
            } else if (picCount > 3) {
                if (picCount == 4) {
                    if (isPicVisible(picsView, 2)) {
                        target = 2;
                    }
                } else if (isPicVisible(picsView, 3)) {
                    target = 3;
                } else if (picCount > 6 && isPicVisible(picsView, 6)) {
                    target = 6;
                }
            }
            if (target != -1) {
                targetItem = picsView;
                break;
            }
        }
        if (targetItem != null && target != -1) {
            playback.setCursor(targetItem, first + targetIndex, target);
        } else {
            stopPlayback();
        }
    }

    /**
     * Runs on every scroll event and only stops. A new picture is picked when the scroll stops.
     */
    private void recheckCurrentPic() {
        if (playback.hasPlayablePic() && !isInVisibleArea(playback.currentPic())) {
            stopPlayback();
        }
    }

    private void stopPlayback() {
        if (playback.hasPlayablePic()) {
            playback.currentPic().stopPlaying();
        }
        playback.reset();
        // Removing the pending advance keeps a finished loop from moving a cursor that was just
        // cleared.
        mHandler.removeCallbacks(advanceTask);
    }

    @Override
    public void onPlayRequested(int position, int which) {
        // position is an adapter position, and its child index is position - first, so with first
        // 10, position 12 is child 2. A repeat tap on the playing picture is ignored.
        int first = newsListView.getFirstVisiblePosition();
        int last = newsListView.getLastVisiblePosition();
        if (position >= first && position <= last && !playback.matchesPosition(position, which)) {
            stopPlayback();
            View listItem = newsListView.getChildAt(position - first);
            // If the row is not a ListItemLayout, play has already been stopped and nothing
            // starts.
            if (listItem != null && listItem instanceof ListItemLayout) {
                JokePicsViewGroup picsViewGroup = (JokePicsViewGroup) listItem.findViewById(R.id.joke_item_pics);
                playback.setCursor(picsViewGroup, position, which);
                JokeOnePicFrameLayout frameLayout = (JokeOnePicFrameLayout) picsViewGroup.getChildAt(which);
                playGif(frameLayout, false);
            }
        }
    }

    /**
     * Links the list's click strategy to this page only when it is an AdActionHandler. init runs
     * last because it needs the adapter that listPage.init sets up.
     */
    public void bind(Activity activity, AdSourceType adSourceType, PageType pageType) {
        listPage.init(activity, adSourceType, pageType);

        ListStrategy strategy = listPage.getListItemClickListener();
        if (strategy != null && strategy instanceof AdActionHandler) {
            AdActionHandler handler = (AdActionHandler) strategy;
            handler.setGifListCallback(this);
        }

        init();
    }

    public NewsListViewOnePage getListPage() {
        return listPage;
    }

    @Override
    public void onThemeChanged() {
        listPage.onThemeChanged();
    }

    @Override
    public void applyTheme() {
        listPage.applyTheme();
    }

    @Override
    public void onDataChanged() {
        listPage.onDataChanged();
    }

    public void onPause() {
        // The delayed check is dropped as well, so play cannot start again while paused.
        mHandler.removeCallbacks(visibilityCheckTask);
        stopPlayback();
    }

    public void onResume() {
        checkAndPlay();
        // A page made when it is chosen has no rows laid out yet; it checks again as onChanged does.
        if (!playback.hasPlayablePic()) {
            mHandler.postDelayed(visibilityCheckTask, 200);
        }
    }

    @Override
    public void onRefresh() {
        listPage.onRefresh();
    }

    @Override
    public void applyFontSize() {
        listPage.applyFontSize();
    }

    /**
     * Marks the playing picture as a group, a list position and an index. -1 in both numbers means
     * nothing is playing.
     */
    private static class PlaybackCursor {
        public JokePicsViewGroup currentGroup;
        public int mPos;
        public int mIndex;

        public PlaybackCursor() {
            mPos = -1;
            mIndex = -1;
            reset();
        }

        public boolean matchesPosition(int pos, int index) {
            return mPos == pos && mIndex == index;
        }

        public void setCursor(JokePicsViewGroup group, int pos, int index) {
            currentGroup = group;
            mPos = pos;
            mIndex = index;
        }

        public void reset() {
            currentGroup = null;
            mPos = -1;
            mIndex = -1;
        }

        public boolean hasPlayablePic() {
            // Also guards against a group that now has fewer pictures than the stored index.
            return currentGroup != null && mIndex >= 0 && mIndex < currentGroup.getPicCount();
        }

        public JokeOnePicFrameLayout currentPic() {
            return (JokeOnePicFrameLayout) (currentGroup.getChildAt(mIndex));
        }
    }
}

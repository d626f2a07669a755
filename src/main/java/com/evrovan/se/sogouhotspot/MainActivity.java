/*
 * Builds the main screen: the tab bar, the paged news container fed by the shared
 * CategoryPagerAdapter, and buttons for refresh, profile, search and the category editor. onCreate
 * wires these in a fixed order and then handles the launch intent's extras; onNewIntent repeats
 * that step for later intents. A static instance lets other screens reach the activity, for
 * example to rebuild the channels through onCategoriesChanged. Pages get the data manager, list
 * strategy, tab selector and video player controller through the FragmentHost and NewsDataHost
 * methods. Pause and resume turn GIF playback on the current page off and on.
 */
package com.evrovan.se.sogouhotspot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.event.RefreshEvent;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.AdActionHandler;
import com.evrovan.se.sogouhotspot.mainUI.CategoryPagerAdapter;
import com.evrovan.se.sogouhotspot.mainUI.CategoryTabBar;
import com.evrovan.se.sogouhotspot.mainUI.FragmentHost;
import com.evrovan.se.sogouhotspot.mainUI.PageType;
import com.evrovan.se.sogouhotspot.mainUI.ProfileActivity;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.TabSelector;
import com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls.CategoryEditActivity2;
import com.evrovan.se.sogouhotspot.mainUI.Controls.IndicatorView;
import com.evrovan.se.sogouhotspot.mainUI.common.VideoPlayableFragmentActivity;
import com.evrovan.se.sogouhotspot.mainUI.guiding.GuidingActivity;
import com.evrovan.se.sogouhotspot.mainUI.news_list.NewsContainerLayout;
import com.evrovan.se.sogouhotspot.mainUI.search.SearchInputActivity;
import com.evrovan.se.sogouhotspot.video.action.VideoActionListener;
import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerController;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.toptennews.startup.FirstRunManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher: the category tab bar over one swipeable news page per channel. The pages cast
 * their context to it for their data source, click handler, video player and tab state.
 */
public class MainActivity extends VideoPlayableFragmentActivity implements FragmentHost, NewsDataHost,
        DataCenterListener, VideoActionListener {

    /** Extra naming the channel to open (written by the startup "switch" action). */
    public static final String EXTRA_GOTO_CHANNEL = "gotoChannel";

    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so a newer activity
     * created before the old one is destroyed is not wiped.
     */
    private static MainActivity instance;

    /**
     * Snapshots of the top bar and of the screen below it, taken just before the category editor
     * opens; the editor animates from them and clears them.
     */
    public static Bitmap actionBarBitmap, coverBitmap;

    private CategoryTabBar tabBar;
    private NewsContainerLayout newsContainer;
    private CategoryPagerAdapter channelAdapter;
    /**
     * Owned by this activity and stopped in onDestroy.
     */
    private VideoPlayerController videoPlayerController;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the layout is inflated, so anything built during setContentView that
        // calls getInstance already gets this activity.
        instance = this;
        // Created before the layout: the video pages take it while the pager builds them.
        videoPlayerController = new VideoPlayerController();
        // The int overload: VideoPlayableFragmentActivity creates its video controller there.
        setContentView(R.layout.activity_main);

        tabBar = (CategoryTabBar) findViewById(R.id.category_tab_bar);
        // The tab bar's views and indicator are set up before the adapter below registers it as
        // its listener.
        tabBar.bindViews();
        tabBar.setIndicatorView((IndicatorView) findViewById(R.id.category_indicator));

        // A shared singleton, so the category editor and other screens act on the same channel
        // list this pager shows.
        channelAdapter = CategoryPagerAdapter.getInstance();
        newsContainer = (NewsContainerLayout) findViewById(R.id.news_container);
        // The adapter is attached to the container before setNewsListListener, so the pages built
        // when channels load have a container to go into.
        newsContainer.setChannelAdapter(channelAdapter, PageType.e_type_main);
        // Registering the tab bar loads the channels: tabs appear and the pager builds its pages.
        channelAdapter.setNewsListListener(tabBar);

        findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is broadcast on the EventBus rather than called on a page; whichever
                // subscribers are registered for RefreshEvent handle it.
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
        findViewById(R.id.profile_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchInputActivity.class));
            }
        });
        findViewById(R.id.category_edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryEditor();
            }
        });

        // Runs after the channels are loaded, because a gotoChannel extra is looked up in the
        // adapter.
        handleStartExtras(getIntent());
        // The first launch has been handled: first-run startup actions no longer apply.
        FirstRunManager.getInstance().markFirstRunDone();

        // Opened over the already built main screen, so leaving the guide returns here.
        if (GuidingActivity.isGuidingNeeded()) {
            startActivity(new Intent(this, GuidingActivity.class));
        }
    }

    /**
     * The editor animates from pictures of the top bar and of the pages, so they are taken just
     * before it starts; it plays its own entry, so the window animation is turned off.
     */
    private void openCategoryEditor() {
        // Each snapshot is null when its view has no size yet; the editor starts either way.
        actionBarBitmap = snapshot(findViewById(R.id.main_top_bar));
        coverBitmap = snapshot(newsContainer);
        startActivity(new Intent(this, CategoryEditActivity2.class));
        overridePendingTransition(0, 0);
    }

    private static Bitmap snapshot(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so a view not yet laid out gives
        // null instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        // ARGB_8888 takes 4 bytes a pixel: a 1080 by 1920 container needs 1080 × 1920 × 4 =
        // 8,294,400 bytes, about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view in its current state into the off-screen bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        handleStartExtras(intent);
    }

    /**
     * "gotoChannel" opens the channel of that name when it is on the tab bar.
     */
    private void handleStartExtras(Intent intent) {
        if (intent == null)
            return;
        String channel = intent.getStringExtra(EXTRA_GOTO_CHANNEL);
        if (!TextUtils.isEmpty(channel)) {
            int index = channelAdapter.findCategoryIndex(channel);
            // Only a non-negative index switches the page; any other result leaves the current
            // page in place.
            if (index >= 0)
                setCurrent(index);
        }
        // A startup action names an article to open over the lists; its extras are renamed to
        // the ones the article screen reads.
        String startUrl = intent.getStringExtra("start_url");
        if (!TextUtils.isEmpty(startUrl)) {
            // web_st falls back to the UserStart ordinal when the intent lacks that extra.
            startActivity(FeedbackLauncher.urlIntent(this, startUrl, intent.getStringExtra("start_sourceid"),
                    intent.getStringExtra("topic"), intent.getIntExtra("web_st", FeedbackLauncher.ReportSource.UserStart.ordinal())));
        }
    }

    /** A GIF page stops playing while the app is left, and goes on when it comes back. */
    @Override
    protected void onPause() {
        super.onPause();
        NewsContainerLayout.setGifPageShown(newsContainer.getCurrentView(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewsContainerLayout.setGifPageShown(newsContainer.getCurrentView(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any video still playing, with the PageClose reason, so it does not outlive the
        // screen.
        videoPlayerController.stop(false, VideoPlayer.StopReason.PageClose, true);
        if (instance == this)
            instance = null;
    }

    @Override
    public TabSelector getTabSelector() {
        // Returns the shared TabSelector, not one owned by this activity.
        return TabSelector.getInstance();
    }

    @Override
    public void setCurrent(int index) {
        // Both the gotoChannel extra and onCategoriesChanged switch pages through here.
        newsContainer.selectPage(index);
    }

    public CategoryTabBar getCategoryView() {
        return tabBar;
    }

    /**
     * Called by the category editor after it saved the channels: tabs and pages are rebuilt and
     * the channel the user picked there becomes current.
     */
    public void onCategoriesChanged(int selectedPosition, boolean orderChanged) {
        // Reloading comes before the page switch, so selectedPosition indexes the new channel
        // order.
        channelAdapter.loadCategories();
        setCurrent(selectedPosition);
    }

    @Override
    public NewsDataManager getNewsDataManager() {
        return NewsDataManager.getInstance();
    }

    @Override
    public ListStrategy createStrategy() {
        // A new handler on every call, bound to this activity and the main page type.
        return new AdActionHandler(this, PageType.e_type_main);
    }

    @Override
    public boolean hasCategoryTabs() {
        // Tells the pages that this host shows category tabs.
        return true;
    }

    @Override
    public VideoPlayerController getVideoPlayerController() {
        return videoPlayerController;
    }
}

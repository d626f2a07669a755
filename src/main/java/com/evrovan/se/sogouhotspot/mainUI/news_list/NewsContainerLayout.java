/*
 * Hosts a ViewPager of news channel pages, builds and destroys them for NewsPagerAdapter, and
 * keeps the CategoryPagerAdapter tab strip in step with paging. Pages are found by tags of the
 * form nvl plus index plus channel name, and these tags also decide whether a page survives a
 * data-set change. A selection request or the start of a drag sets pending fields that the next
 * onPageScrolled turns into beginSelectChange. Every scroll syncs the strip, and idle or a
 * non-drag scroll ends the change. setChannelAdapter must run after inflation and before paging.
 * While attached, EventBus events refresh or scroll pages.
 */
package com.evrovan.se.sogouhotspot.mainUI.news_list;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.event.CommentedNewsEvent;
import com.evrovan.se.sogouhotspot.event.JokeEvent;
import com.evrovan.se.sogouhotspot.event.RefreshEvent;
import com.evrovan.se.sogouhotspot.event.UlaEvent;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.SessionManager;
import com.evrovan.se.sogouhotspot.dataCenter.listener.DataChangeListener;
import com.evrovan.se.sogouhotspot.mainUI.CategoryPagerAdapter;
import com.evrovan.se.sogouhotspot.mainUI.GifListPage;
import com.evrovan.se.sogouhotspot.mainUI.NewsListViewOnePage;
import com.evrovan.se.sogouhotspot.mainUI.PageType;
import com.evrovan.se.sogouhotspot.mainUI.VideoListPage;
import com.evrovan.se.sogouhotspot.mainUI.common.VideoPlayableFragmentActivity;
import com.evrovan.se.sogouhotspot.mainUI.theme.PageLifecycle;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mainUI.NewsPagerAdapter;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsContainerLayout extends FrameLayout implements ViewPager.OnPageChangeListener,
        CategoryPagerAdapter.CategoryListener,
        NewsPagerAdapter.PageCallback {

    public static final String TAG = NewsContainerLayout.class.getSimpleName();

    /**
     * Package-private; created anew by each setChannelAdapter call.
     */
    NewsPagerAdapter pagerAdapter;
    private ViewPager mainPager;
    private CategoryPagerAdapter channelAdapter;
    /**
     * Main mode enables video and GIF pages, window-offset posts and the recommend refresh tip.
     */
    private PageType displayMode;
    /**
     * Index of the selected page, changed only in onPageSelected, so it lags getCurrentItem until
     * that callback runs.
     */
    private int currentPosition = 0;
    private VideoListPage currentVideoPage;
    private int lastScrollState;
    /**
     * pendingSelect asks the next onPageScrolled to start a tab selection change, passing
     * pendingSmooth and pendingPosition, where -1 means the target is not known yet.
     * pagerScrolling is true only from a drag start to the next idle.
     */
    private boolean pendingSelect, pendingSmooth, pagerScrolling;
    /**
     * Root view of each live page by position, filled by instantiatePage and cleared by
     * destroyPage; it holds the outer video or GIF page, unlike tag lookups.
     */
    private SparseArray<View> pageViews;
    private int pendingPosition;
    /**
     * -1 until an offset has been posted; reset on detach so the next layout posts again.
     */
    private int lastWindowX, lastWindowY;
    private int[] rootLocation, windowLocation;

    public NewsContainerLayout(Context context) {
        this(context, null, 0);
    }

    public NewsContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Looks up by tag, which instantiatePage puts on the inner list view, so for video and GIF
     * pages this returns the inner NewsListViewOnePage, not the root kept in pageViews. Null when
     * the index has no category or no page carries the tag.
     */
    private View getPageViewAt(int index) {
        View view = null;
        String tag = buildPageTag(index, null);
        if (!TextUtils.isEmpty(tag)) {
            view = mainPager.findViewWithTag(tag);
        }
        return view;
    }

    // Page tags have the form "nvl" + index + channel name
    private String buildPageTag(int index, String channelName) {
        // With no name given, the name comes from the category at index, so index 2 with a channel
        // named GIF gives nvl2GIF. Returns null when the index is at or past the adapter count or
        // its category is null.
        if (channelName == null && index < channelAdapter.getCount()) {
            AdSourceType categoryInfo = channelAdapter.getCategory(index);
            if (categoryInfo != null) {
                channelName = categoryInfo.getName();
            }
        }
        if (channelName != null) {
            return "nvl" + index + channelName;
        } else {
            return null;
        }
    }

    private void init() {
        // Every constructor ends here; channelAdapter stays null until setChannelAdapter.
        channelAdapter = null;
        lastScrollState = ViewPager.SCROLL_STATE_IDLE;
        pendingSelect = false;
        pendingSmooth = false;
        pendingPosition = -1;
        pagerScrolling = false;
        pageViews = new SparseArray<View>();
        lastWindowX = lastWindowY = -1;
        rootLocation = new int[2];
        windowLocation = new int[2];
    }

    private void setListViewScrollListenerEnable(boolean enable) {
        // Acts on currentPosition, so onPageSelected calls it before and after changing that field
        // to turn the old page off and the new one on.
        View listPage = getPageViewAt(currentPosition);
        if (listPage != null && listPage instanceof NewsListViewOnePage) {
            ((NewsListViewOnePage) listPage).setListViewScrollListenerEnable(enable);
            ((NewsListViewOnePage) listPage).cancelPendingScroll();
            listPage.requestLayout();
        }
        // The GIF page is the root; listPage is its inner list.
        setGifPageShown(pageViews.get(currentPosition), enable);
    }

    /**
     * A GIF page plays only while it is the page shown and the app is in front; any other page
     * has nothing to do.
     */
    public static void setGifPageShown(View page, boolean shown) {
        if (page instanceof GifListPage) {
            if (shown)
                ((GifListPage) page).onResume();
            else
                ((GifListPage) page).onPause();
        }
    }

    private boolean isPageTagValid(View page) {
        // Reads the tag of the view handed to getItemPosition, so a view without an nvl tag counts
        // as invalid.
        String tag = (String) page.getTag();
        if (tag != null && tag.startsWith("nvl")) {
            // The index is every digit after "nvl" (-1 when there is none, which the range check
            // rejects). The tag must also equal the one rebuilt from the current category, so a
            // moved or renamed channel fails.
            int end = "nvl".length();
            while (end < tag.length() && Character.isDigit(tag.charAt(end)))
                end++;
            // Example: for nvl12Sports the digits give 12, so with only ten categories the page is
            // reported as gone.
            int channelIndex = end > "nvl".length() ? Integer.parseInt(tag.substring("nvl".length(), end)) : -1;
            return channelIndex >= 0 && channelIndex < channelAdapter.getCategoryCount() && tag.equals(buildPageTag(channelIndex, null));
        }
        return false;
    }

    private void pauseCurrentPage() {
        // Only the list selection is cleared; video and GIF pages are reached through their inner
        // list, since the lookup is by tag.
        View currentView = getPageViewAt(currentPosition);
        if (currentView != null && currentView instanceof NewsListViewOnePage) {
            ((NewsListViewOnePage) currentView).clearListSelection();
        }
    }

    private void updateCurrentVideoPage() {
        try {
            // getCurrentView returns the root, so any root that is not a VideoListPage leaves this
            // null; a missing page does too, since casting null succeeds.
            currentVideoPage = (VideoListPage) getCurrentView();
        } catch (ClassCastException e) {
            currentVideoPage = null;
        }
    }

    @Override
    public void destroyPage(ViewGroup container, int position, Object object) {
        // Undoes the three steps of instantiatePage in turn: theme registration, container add and
        // pageViews entry. Every root was registered there, so each object is a PageLifecycle.
        ThemeManager.removePage((PageLifecycle) object);
        container.removeView((View) object);
        pageViews.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild the page on notifyDataSetChanged; a
        // page keeps its place only while its tag still matches the category at its index.
        return isPageTagValid((View) object) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
    }

    @Override
    public View instantiatePage(ViewGroup container, int position) {
        ViewGroup root;
        NewsListViewOnePage listView;
        // A missing category at position ends in an exception, since getName is called on it.
        AdSourceType adSourceType = channelAdapter.getCategory(position);
        Logger.v(TAG, "cat Instantiate is " + adSourceType.getName());
        // In main mode two named channels get a video page and the GIF channel gets a GIF page;
        // every other channel, and every channel outside main mode, gets a plain list page.
        if (displayMode == PageType.e_type_main &&
                (adSourceType.getName().equals("大图视频") || adSourceType.getName().equals("推荐"))) {
            VideoListPage videolist = (VideoListPage) View.inflate(getContext(), R.layout.newsfragment_viewpager_list_video, null);
            root = videolist;
            videolist.attach((Activity) getContext(), adSourceType, displayMode);
            listView = (NewsListViewOnePage) videolist.findViewById(R.id.basic_news_list_pager);
            ThemeManager.addPage(videolist);

            if (displayMode == PageType.e_type_main) {
                listView.setListViewScrollListenerEnable(true);
            }
        } else if (displayMode == PageType.e_type_main && adSourceType.getName().equals("GIF")) {
            GifListPage gifPage = new GifListPage(getContext());
            gifPage.bind((Activity) getContext(), adSourceType, displayMode);
            listView = gifPage.getListPage();
            root = gifPage;
            ThemeManager.addPage(gifPage);
        } else {
            listView = (NewsListViewOnePage) View.inflate(getContext(), R.layout.newsfragment_viewpager_list, null);
            root = listView;
            listView.init((Activity) getContext(), adSourceType, displayMode);
            ThemeManager.addPage(listView);
        }

        container.addView(root);

        // The tag goes on the inner list view, not on root; getPageViewAt and onCategoryUpdated
        // search for it there.
        String tag = buildPageTag(position, null);
        if (tag != null) {
            listView.setTag(tag);
        }

        pageViews.put(position, root);
        return root;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions last only while attached; handlers run on the main thread, so they may
        // touch views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        lastWindowX = lastWindowY = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoke(JokeEvent event) {
        // Redraws just the current page's list, found by its tag.
        View currentView = getPageViewAt(mainPager.getCurrentItem());
        if (currentView != null && currentView instanceof NewsListViewOnePage) {
            ((NewsListViewOnePage) currentView).notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUla(UlaEvent event) {
        View currentView = getPageViewAt(mainPager.getCurrentItem());
        if (currentView != null && currentView instanceof NewsListViewOnePage) {
            ((NewsListViewOnePage) currentView).notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCommentedNews(CommentedNewsEvent event) {
        // Walks every pager child, but only direct children that are NewsListViewOnePage; the
        // inner lists of video and GIF pages are not reached.
        for (int i = 0; i < mainPager.getChildCount(); ++i) {
            final View view = mainPager.getChildAt(i);
            if (view != null && view instanceof NewsListViewOnePage) {
                ((NewsListViewOnePage) view).notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(RefreshEvent event) {
        // Scrolls the current page's list to the top.
        View currentView = getPageViewAt(mainPager.getCurrentItem());
        if (currentView != null && currentView instanceof NewsListViewOnePage) {
            ((NewsListViewOnePage) currentView).scrollToTop();
        }
    }

    @Override
    public void onChannelChanged(AdSourceType categoryInfo, int index) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mainPager exists only after inflation finishes; setChannelAdapter and every pager-using
        // method depend on it.
        mainPager = (ViewPager) findViewById(R.id.main_view_pager);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only main mode posts VideoPlayableFragmentActivity.WindowOffset. The offset is this
        // view's window position minus that of content_wrapper, which must exist in the same
        // window. For example, (0, 300) minus (0, 100) gives (0, 200).
        if (displayMode == PageType.e_type_main) {
            // Post this view's offset relative to the content wrapper
            getRootView().findViewById(R.id.content_wrapper).getLocationInWindow(rootLocation);
            getLocationInWindow(windowLocation);
            Logger.d(TAG, String.format("position in window: (%d, %d)", left, right));
            if (lastWindowX != windowLocation[0] || lastWindowY != windowLocation[1]) {
                lastWindowX = windowLocation[0] - rootLocation[0];
                lastWindowY = windowLocation[1] - rootLocation[1];
                EventBus.getDefault().post(new VideoPlayableFragmentActivity.WindowOffset(lastWindowX, lastWindowY));
            }
        }
    }

    @Override
    public void onCategoryUpdated(String oldCategory, String newCategory, int index) {
        // Favorites are moved to the new category name before any page work.
        FavoriteManager.getInstance().replaceCategory(oldCategory, newCategory);

        // Only a rename of the channel literally named 本地 refreshes a page. That page still
        // carries the tag built from the old name, so the tag is built from oldCategory.
        if (oldCategory.equals("本地")) {
            String tag = buildPageTag(index, oldCategory);
            if (tag != null) {
                NewsListViewOnePage newsListViewAtIndex = (NewsListViewOnePage) mainPager.findViewWithTag(tag);
                if (newsListViewAtIndex != null) {
                    ((BaseAdapter) ((HeaderViewListAdapter) ((ListView) newsListViewAtIndex.findViewById(R.id.news_listview)).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    newsListViewAtIndex.scrollToTop();
                }
            }
        }
    }

    @Override
    public void selectPage(int index) {
        // Captures the video page being left before the jump, so onPageHidden can stop its player.
        if (channelAdapter.hasVideoCategory()) {
            updateCurrentVideoPage();
        }
        // Choosing the page already shown scrolls it to the top instead of switching; the tagged
        // view is the NewsListViewOnePage in all three page kinds, so the cast holds.
        if (index == mainPager.getCurrentItem()) {
            View currentView = getPageViewAt(index);
            if (currentView != null) {
                ((NewsListViewOnePage) currentView).scrollToTop();
            }
        } else {
            // Example: selecting 3 from 0 queues a smooth change toward 3. The jump below reports
            // onPageScrolled(3, 0), which calls beginSelectChange(true, 3, 3, 0) and then, with no
            // drag running, endSelectChange at once.
            pendingSelect = true;
            pendingSmooth = true;
            pendingPosition = index;
        }
        mainPager.setCurrentItem(index, false);
    }

    /**
     * Root of the current page, or null when it has not been instantiated.
     */
    public View getCurrentView() {
        return pageViews.get(mainPager.getCurrentItem());
    }

    @Override
    public void onPageHidden() {
        // Stops the video page captured by the last selection or drag, then forgets it.
        if (currentVideoPage != null) {
            currentVideoPage.stopVideo(false, VideoPlayer.StopReason.PageClose);
            currentVideoPage = null;
        }
        View currentView = getCurrentView();
        if (currentView instanceof VideoListPage) {
            ((VideoListPage) currentView).setNewEntry(true);
        }
        // Any current page that is a DataChangeListener is told its data changed.
        if (currentView != null && currentView instanceof DataChangeListener) {
            ((DataChangeListener) currentView).onDataChanged();
        }
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.v(TAG, String.format("onPageScrollStateChanged %d", state));
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                pagerScrolling = false;
                // Reaching idle after a drag or settle ends a tab selection change still in
                // progress; idle after idle does nothing.
                if (lastScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    if (channelAdapter.isSelectChanging()) {
                        Logger.v(TAG, "onPageScrollStateChanged endSelectChange");
                        channelAdapter.endSelectChange();
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                pagerScrolling = true;
                // A drag that starts from rest, with no selection change already running, queues a
                // non-smooth change whose target stays unknown (-1).
                if (lastScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    if (!channelAdapter.isSelectChanging()) {
                        pendingSelect = true;
                        pendingSmooth = false;
                        pendingPosition = -1;
                    }
                }
                // Captures the page being dragged away from when it is a video page.
                if (channelAdapter.hasVideoCategory()) {
                    updateCurrentVideoPage();
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
        // Kept so the next state change can tell a fresh drag or a real return to idle.
        lastScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.v(TAG, String.format("onPageScrolled position is %d, positionoffset is %f, positionoffsetPixs is %d", position, positionOffset, positionOffsetPixels));
        // The pending request is consumed once, by the first scroll report after it was set.
        if (pendingSelect) {
            channelAdapter.beginSelectChange(pendingSmooth, position, pendingPosition, positionOffset);
            pendingSelect = false;
        }
        channelAdapter.syncScroll(position, positionOffset);
        // Outside a drag, such as the non-animated jump of selectPage, each scroll report ends the
        // change right away.
        if (!pagerScrolling) {
            channelAdapter.endSelectChange();
        }
    }

    @Override
    public void onPageSelected(int index) {
        Logger.v(TAG, String.format("onPageSelected %d", index));
        // The old page is switched off while currentPosition still points at it; then the field
        // moves and the new page is switched on.
        setListViewScrollListenerEnable(false);
        currentPosition = index;
        setListViewScrollListenerEnable(true);
        // Now acts on the newly selected page, clearing its list selection.
        pauseCurrentPage();
        checkRecommendRefresh();
    }

    @Override
    public void onPageSizeChanged(int width, int height) {

    }

    @Override
    public void onVideoPageScrolled(int position, double screenLeft) {
        if (currentVideoPage != null) {
            // Keeps the player placed over the current video page as the pager scrolls.
            currentVideoPage.adjustPlayerPosition();
        }
    }

    public void setChannelAdapter(CategoryPagerAdapter channelAdapter, PageType pageType) {
        // Each call adds this layout as a page-change listener again, so a second call would
        // deliver every pager callback twice. mainPager must already be set by onFinishInflate.
        this.channelAdapter = channelAdapter;
        this.displayMode = pageType;
        pagerAdapter = new NewsPagerAdapter(this);
        mainPager.setAdapter(pagerAdapter);
        mainPager.addOnPageChangeListener(this);
        this.channelAdapter.setListener(this);
    }

    @Override
    public void onRefreshRequested(boolean isProgramatic) {
        // notifyDataSetChanged asks getItemPosition about every live page, so pages whose tag no
        // longer matches are rebuilt.
        refreshPagerAdapter();
    }

    @Override
    public int getPageCount() {
        // One page per category in the channel adapter.
        return channelAdapter.getCategoryCount();
    }

    public void checkRecommendRefresh() {
        int currentIndex = mainPager.getCurrentItem();
        // Runs only in main mode and only on the channel named 推荐. The name comes from the
        // CategoryPagerAdapter singleton, not the adapter set on this layout.
        if (displayMode == PageType.e_type_main && "推荐".equals(CategoryPagerAdapter.getInstance().getCategoryName(currentIndex))) {
            View currentView = getPageViewAt(currentIndex);
            // The tip shows once per request: the SessionManager flag is cleared right after
            // showing it, and it stays set while the page is not yet available.
            if (currentView != null && currentView instanceof NewsListViewOnePage && SessionManager.getInstance().needsRefreshTip()) {
                ((NewsListViewOnePage) currentView).showNewRefreshTip();
                SessionManager.getInstance().clearRefreshTip();
            }
        }
    }

    public void refreshPagerAdapter() {
        pagerAdapter.notifyDataSetChanged();
    }

    public void refreshCurrentPage() {
        // Scrolls the current page's list to the top; it does nothing when that page has no tagged
        // list view.
        View currentView = getPageViewAt(mainPager.getCurrentItem());
        if (currentView != null && currentView instanceof NewsListViewOnePage) {
            ((NewsListViewOnePage) currentView).scrollToTop();
        }
    }
}

/*
 * Shows one category's news as a pull-to-refresh list with a load-more footer, and switches
 * between loading, network-error, local, favourites-empty and offline placeholders. The page is
 * its own adapter listener: getView, getItemViewType, getNewsItem and getNewsCount read rows from
 * the NewsDataManager that the host context supplies. Results come back through onNewsLoaded,
 * onLoadSuccess, onLoadError and onNewsDataChanged, and these end in finishLoading or
 * notifyDataSetChanged. init or initWithListener must run before anything else, because they set
 * category, newsAdapter, the child views and handler, and nearly every method dereferences these.
 * The flags headerTipPending, pendingRefresh and lastRefreshFailed carry state from the request
 * path into finishLoading.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.os.AsyncTaskCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.MainActivity;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore.ConfigKey;
import com.evrovan.se.sogouhotspot.Util.config.FeatureConfig;
import com.evrovan.se.sogouhotspot.Util.config.FeatureConfig.FeatureKey;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils.NetworkType;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem.ItemType;
import com.evrovan.se.sogouhotspot.dataCenter.NullNewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.PreloadState;
import com.evrovan.se.sogouhotspot.dataCenter.PreloadState.LoadCallback;
import com.evrovan.se.sogouhotspot.dataCenter.PreloadState.LoadTask;
import com.evrovan.se.sogouhotspot.dataCenter.SessionManager;
import com.evrovan.se.sogouhotspot.dataCenter.loader.CachedEntry;
import com.evrovan.se.sogouhotspot.dataCenter.loader.CategoryEntryStore;
import com.evrovan.se.sogouhotspot.dataCenter.loader.CategoryFetchTask;
import com.evrovan.se.sogouhotspot.dataCenter.listener.DataChangeListener;
import com.evrovan.se.sogouhotspot.mainUI.NewsListAdapter.NewsListAdapterListener;
import com.evrovan.se.sogouhotspot.mainUI.NewsRefreshTipView.OnDismissEndListener;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdStrategy;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdViewHolder;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.StrategyManager;
import com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol.NewsListView;
import com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol.NewsListView.ScrollCallback;
import com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol.NewsLoadLayout;
import com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol.NewsRefreshLayout;
import com.evrovan.se.sogouhotspot.mainUI.theme.PageLifecycle;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager.FontSize;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager.NightMode;
import com.evrovan.se.sogouhotspot.mixToutiao.DeviceInfo;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.se.sogouhotspot.widget.ElementLayout;

/**
 * Because the page implements NewsListAdapterListener, init can hand it to its own NewsListAdapter
 * as the row source. It also receives data callbacks from the manager and theme callbacks from
 * ThemeManager.
 */
public class NewsListViewOnePage extends LinearLayout implements
        DataChangeListener, FavoriteManager.DataListener,
        PageLifecycle, NewsListAdapterListener {

    private static final String TAG = NewsListViewOnePage.class.getSimpleName();

    private boolean dataChanged = false;

    /**
     * Null until initWithListener runs. Most methods call category.getName() without a null check,
     * so they need init first; onDetachedFromWindow is the only guarded reader.
     */
    private AdSourceType category = null;
    private boolean showTipOnLoad;
    private Activity activity;
    /**
     * Comes from the host activity's createStrategy(). It is passed to every strategy when a row
     * is created and again when it is bound.
     */
    private ListStrategy listItemClickListener;
    /**
     * Created in initWithListener on the calling thread. finishLoading uses it to post the delayed
     * hiding of the header label.
     */
    private Handler handler;
    /**
     * Sent to favourites rows as wrapperArgs[0] each time they are bound. setFavSelected redraws
     * the list so the new value reaches every visible row.
     */
    private boolean favSelected = false;

    private NewsRefreshLayout refreshLayout;
    private NewsLoadLayout loadLayout;
    private NewsListView listView;
    private NewsRefreshTipView refreshTipView;

    private NewsListAdapter newsAdapter;
    /**
     * Built lazily, only once, for favourites pages. Later calls to updateEmptyView reuse it
     * rather than adding a second view to layout_list.
     */
    private View mEmptyView;
    /**
     * initWithListener may replace the value it is given with e_type_sibi, based on the category
     * name.
     */
    private PageType pageType = PageType.e_type_main;
    /**
     * A single array shared by every bound row; only index 0 is ever written. getWrapperArgs
     * returns this same instance for each favourites or pinned row, so its contents change at the
     * next bind.
     */
    private Object[] wrapperArgs = new Object[4];
    /**
     * Set by loadCategoryData when it goes through the manager's requestNews. The next
     * onNewsLoaded then shows a row-count label in place of the normal header tip, and clears the
     * flag.
     */
    private boolean pendingRefresh;
    /**
     * Recorded by requestNewsData. While headerTipPending is set, finishLoading uses it to choose
     * between the network-error label and the newest label, then resets it.
     */
    private boolean lastRefreshFailed;
    /**
     * Makes the loading work in tryPreload run at most once per page.
     */
    private boolean preloaded = false;
    /**
     * Assigned only by shouldRefreshList and cleared by finishLoading. When it is true, an empty
     * main page waits for the cached entry to finish instead of finishing at once.
     */
    private boolean headerTipPending;
    /**
     * Stops updateOfflineEntry from starting a second PreloadState task while one is still
     * running; the task's callback clears it.
     */
    private boolean offlineTipLoading = false;
    /**
     * True for the three personal list names: favourites, reading history and watch-later. getView
     * uses it to swap the video display type.
     */
    private boolean isPersonalCategory;

    /**
     * The constructors only pass their arguments up. The page is not usable until
     * initWithListener, which expects the inflated child ids (layout_refresh, layout_load,
     * news_listview, loading, neterr, …) to exist already.
     */
    public NewsListViewOnePage(Context context) {
        super(context);
    }

    public NewsListViewOnePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NewsListViewOnePage(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewsListViewOnePage(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void updateLoadLayoutState(boolean loadSucceeded, boolean noMoreData) {
        loadLayout.updateState(loadSucceeded, noMoreData);
    }

    /**
     * Hides the error and local backgrounds, then picks an empty view by page type. After that it
     * loads category data, or it finishes at once when refresh is true and rows are already shown.
     * For example, tryPreload passes true, but a tap on the error view passes false, and false
     * always reloads.
     */
    private void updateEmptyView(boolean refresh) {
        final View netErrView = findViewById(R.id.neterr);
        netErrView.setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);
        // On favourites pages the empty view is an ElementLayout, centred in layout_list, whose
        // icon and tip depend on the category name.
        if (pageType == PageType.e_type_fav) {
            View emptyFav = mEmptyView;
            if (emptyFav == null) {
                emptyFav = new ElementLayout(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                FrameLayout listLayout = (FrameLayout) findViewById(R.id.layout_list);
                listLayout.addView(emptyFav, lp);
                ElementLayout el = (ElementLayout) emptyFav;
                // A name outside these three cases leaves the ElementLayout without an icon or a
                // tip.
                switch (category.getName()) {
                    case "__收藏__": {
                        el.setIconAndTip(R.drawable.ic_news_fav_empty, R.string.news_fav_empty);
                    }
                    break;

                    case "__文章阅读历史__": {
                        el.setIconAndTip(R.drawable.ic_news_browse_history_empty, R.string.news_browse_history_empty);
                    }
                    break;

                    case "__稍后观看__": {
                        el.setIconAndTip(R.drawable.ic_news_pending_empty, R.string.news_pending_empty);
                    }
                    break;
                }
                mEmptyView = emptyFav;
            }
            // 无论生成空数据图层与否，都需要设置其为emptyView
            listView.setEmptyView(mEmptyView);
        } else if (pageType != PageType.e_type_offline) {
            final View loading = findViewById(R.id.loading);
            loading.setVisibility(View.VISIBLE);
            listView.setEmptyView(loading);
            LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
            progressBar.start();
        }
        // loadingEmpty时需要加载本地缓存
        // 下拉刷新时本地已经有数据显示，不再加载
        if (!refresh || isEmptyList()) {
            loadCategoryData();
        } else {
            finishLoading();
        }
    }

    /**
     * Works only when the manager is a FavoriteManager; with any other manager nothing happens,
     * and the failed flag is not recorded. It runs a CategoryFetchTask on the parallel executor
     * and passes the category name, the default load type and that category's cached entry.
     */
    private void requestNewsData(boolean failed) {
        if (getNewsDataManager() instanceof FavoriteManager) {
            lastRefreshFailed = failed;
            final FavoriteManager fav = (FavoriteManager) getNewsDataManager();
            final String category = this.category.getName();
            // prepare() is called before each new task is built.
            CategoryFetchTask.prepare();
            AsyncTaskCompat.executeParallel(new CategoryFetchTask(category, fav.getFavorites()),
                    category, FavoriteManager.DEFAULT_LOAD_TYPE, fav.getCategoryCache(category).getEntry(category));
        }
    }

    /**
     * Ends the refresh animation and shows the given text. onNewsLoaded passes an empty string
     * when no tip applies.
     */
    private void setHeaderTip(String text) {
        refreshLayout.finishRefreshWithMessage(text);
    }

    /**
     * Stops the spinner, then shows the failure state that fits the page. The "本地" page hides the
     * header and shows its local background. Other non-favourites pages show neterr as the empty
     * view. Favourites pages keep the empty view they already have.
     */
    private void showNetworkError() {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        final LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        progressBar.cancel();

        if (category.getName().equals("本地")) {
            refreshLayout.hideHeader();
            findViewById(R.id.local_news_list_bg).setVisibility(View.VISIBLE);
        } else {
            if (pageType != PageType.e_type_fav) {
                final View netErrView = findViewById(R.id.neterr);
                netErrView.setVisibility(View.VISIBLE);
                listView.setEmptyView(netErrView);
                // Tapping the error view runs updateEmptyView(false). That brings back the spinner
                // and always reloads, whatever the list holds.
                netErrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateEmptyView(false);
                    }
                });
            }
        }
    }

    /**
     * Chooses between a network request through the manager and the cached fetch in
     * requestNewsData. Only the home recommend tab inside MainActivity can skip the network.
     */
    private void loadCategoryData() {
        boolean showPending = true;
        String category = this.category.getName();
        Context context = getContext();
        if (((context instanceof MainActivity) && isHomeRecommend())) {
            RefreshTimeStore timeStore = RefreshTimeStore.getInstance();
            // The stored time is treated as seconds, so it is multiplied by 1000 to compare it
            // with currentTimeMillis.
            long lastRefresh = timeStore.getLastRefreshTime(category);
            // 上次刷新在6小时之内时不请求网络
            if (lastRefresh > 0) {
                long currentTime = System.currentTimeMillis();
                long period = currentTime - lastRefresh * 1000;
                // 21600000 ms is 6 hours and 1200000 ms is 20 minutes. Example: a refresh 30
                // minutes ago gives a period of 1,800,000. That is under 6 hours, so the cached
                // path is used, and it is over 20 minutes, so showTipOnLoad is true. A refresh 7
                // hours ago, or none at all (0), falls through to the network.
                if (period < 21600000L) {
                    if (period <= 1200000L) {
                        showPending = false;
                    } else {
                        showPending = true;
                    }
                    showTipOnLoad = showPending;
                    // Whatever showTipOnLoad became, a refresh within 6 hours always takes the
                    // cached path.
                    showPending = false;
                }
            }
        }
        if (showPending) {
            // Only main pages mark the request, so that onNewsLoaded shows the count label.
            pendingRefresh = isMainPage();
            getNewsDataManager().requestNews(this.category.getName(), 15, false);
        } else {
            requestNewsData(false);
        }
    }

    /**
     * The list can be the main one, favourites, offline or the "撕逼" variant; only the first counts
     * as main.
     */
    private boolean isMainPage() {
        return pageType == PageType.e_type_main;
    }

    private boolean isRecommendCategory() {
        return isMainPage() && this.category.getName().equals("推荐");
    }

    /**
     * True only when this category is the pager's home category, this is the main page's "推荐" tab,
     * and DeviceInfo.isToutiaoCategory rejects the name.
     */
    private boolean isHomeRecommend() {
        String cur = this.category.getName();
        CategoryPagerAdapter adapter = CategoryPagerAdapter.getInstance();
        return adapter.getHomeCategoryName().equals(cur) && isRecommendCategory() && !DeviceInfo.isToutiaoCategory(cur);
    }

    /**
     * Has a side effect: it assigns headerTipPending and returns the new value. The flag's own
     * negation is part of the test, so a second call while the flag is set returns false and
     * clears it. The first call returns true only for an empty main list whose store entry is a
     * CachedEntry.
     */
    private boolean shouldRefreshList() {
        // 首页并且列表为空，等待CachedEntry走完流程
        headerTipPending = pageType == PageType.e_type_main
                && isEmptyList()
                && !headerTipPending
                && (CategoryEntryStore.getInstance().getEntry(category.getName()) instanceof CachedEntry);
        return headerTipPending;
    }

    /**
     * Finds the refresh header, load footer and list, and wires their callbacks to this page.
     * newsAdapter must exist before this runs, because isEmptyList reads it.
     */
    private void initViews() {
        refreshLayout = (NewsRefreshLayout) findViewById(R.id.layout_refresh);
        loadLayout = (NewsLoadLayout) findViewById(R.id.layout_load);
        listView = (NewsListView) findViewById(R.id.news_listview);
        refreshLayout.setOnRefreshListener(new NewsRefreshLayout.RefreshListener() {
            @Override
            public void onPositionChanged() {
                // Any movement of the header dismisses the new-content tip as not clicked, so the
                // dismissal does not scroll to the top.
                dismissRefreshTip(false);
            }

            @Override
            public void onRefreshStarted() {
                refreshFromPull();
            }

            @Override
            public void onBounceEnd() {

            }
        });
        loadLayout.setOnLoadMoreListener(new NewsLoadLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isEmptyList()) {
                    loadMoreData();
                } else {
                    // 列表为空时，不加载新的数据
                    loadLayout.loadMore();
                }
            }

            @Override
            public void onScrollToTop() {
                scrollToTop();
            }
        });

        // An empty page starts with the refresh header hidden; finishLoading shows it again once
        // rows exist.
        if (isEmptyList()) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any video playing in a VideoListPage parent before the manager refreshes the category.
     * Pull-to-refresh passes true as the last argument, where loadCategoryData passes false. On
     * the home recommend tab the session is also reset.
     */
    private void refreshFromPull() {
        closeVideoPage();
        getNewsDataManager().requestNews(category.getName(),
                FavoriteManager.DEFAULT_LOAD_TYPE,
                true);
        if (isHomeRecommend()) {
            SessionManager.getInstance().resetSession();
        }
    }

    private void loadMoreData() {
        getNewsDataManager().loadMore(category.getName(),
                FavoriteManager.DEFAULT_LOAD_TYPE);
    }

    private void closeVideoPage() {
        if (VideoListPage.class.isInstance(getParent())) {
            ((VideoListPage) getParent()).stopVideo(
                    true, VideoPlayer.StopReason.PageClose);
        }
    }

    /**
     * Acts only inside MainActivity. The "go offline" entry can appear only on 2G or when
     * disconnected, and only if "推荐" has been preloaded. Wifi, or any other connected network,
     * hides it straight away.
     */
    private void updateOfflineEntry() {
        final int defaultDesc = R.string.no_network_desc;
        final View offline = findViewById(R.id.goto_offline);
        if (MainActivity.class.isInstance(getContext())) {
            int desc;
            boolean showTip;
            if (!NetworkUtils.isWifi(getContext())) {
                // 2G is checked first and gets the slow-network text; a lost connection gets the
                // no-network text.
                if (NetworkUtils.getNetworkType(getContext()) == NetworkType.MOBILE_2G) {
                    desc = R.string.slow_network_desc;
                    showTip = true;
                } else if (!NetworkUtils.isConnected(getContext())) {
                    desc = R.string.no_network_desc;
                    showTip = true;
                } else {
                    desc = -1;
                    showTip = false;
                }
            } else {
                desc = -1;
                showTip = false;
            }
            if (showTip) {
                if (!offlineTipLoading) {
                    final String string = getResources().getString(desc != -1 ? desc : defaultDesc);
                    // PreloadState is loaded on the parallel executor. The callback sets the
                    // entry's text and visibility and releases offlineTipLoading, so the next call
                    // may check again.
                    LoadTask task = new LoadTask(PreloadState.getInstance(), new LoadCallback() {
                        @Override
                        public void onLoaded(PreloadState state) {
                            if (state.isPreloaded("推荐")) {
                                ((TextView) offline.findViewById(R.id.goto_offline_desc)).setText(string);
                                offline.setVisibility(View.VISIBLE);
                            } else {
                                offline.setVisibility(View.GONE);
                            }
                            offlineTipLoading = false;
                        }
                    });
                    offlineTipLoading = true;
                    AsyncTaskCompat.executeParallel(task);
                }
            } else {
                offline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called after the data changes. It resets the header theme and the footer, which also ends a
     * load-more still in progress.
     */
    private void stopRefreshAndLoad() {
        refreshLayout.releaseHeaderTheme();

        // 中止加载更多操作
        loadLayout.resetState();
    }

    /**
     * The "本地" page counts as empty with one row or none. For example, a local list holding one
     * item counts as empty, so finishLoading shows its local background.
     */
    private boolean isEmptyList() {
        boolean empty = newsAdapter.getCount() == 0;
        empty |= category.getName().equals("本地") && newsAdapter.getCount() <= 1;
        return empty;
    }

    private void onCategoryBound() {
        if (pageType == PageType.e_type_main) {

        }
    }

    /**
     * Works out the row's view type from its display type and wrapper. It reuses the recycled view
     * only if the view_type tag on it matches and it is not a recycled ad holder; otherwise the
     * strategy builds a new row. The row is then tagged, bound and, if needed, re-themed.
     */
    @Override
    public View getView(NewsItem news, View view, int pos) {
        DisplayType type = news.getDisplayType();
        // On the three personal lists a video item is shown in the big-picture video layout. The
        // swapped type is used for both the view type and the strategy lookup.
        if (isPersonalCategory && type == DisplayType.DISPLAY_TYPE_VIDEO) {
            type = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC;
        }
        // A one-element out-parameter. getWrapperType fills it only for pinned rows, and
        // getWrapperArgs then forwards it.
        int topPosition[] = new int[1];
        AdWrapperType wrapper = getWrapperType(news, topPosition);
        int newType = DisplayType.getViewType(type, wrapper);
        View convertView = null;

        if (view != null) {
            Integer viewType = (Integer) view.getTag(R.id.view_type);
            // A missing or different view type means the old view cannot hold this row, so a new
            // one is built.
            if (viewType == null || newType != viewType) {
                Logger.v(TAG, "onGetView viewtypechange: pos is " + pos + " old is " + viewType + " new is " + type.toString());
            } else {
                convertView = view;
            }
        }

        if (convertView != null) {
            Object tag = convertView.getTag(R.id.view_holder);
            // An ad holder marked recycled is never bound again; a fresh view replaces it.
            if (tag != null && tag instanceof AdViewHolder) {
                AdViewHolder viewHolder = (AdViewHolder) tag;
                if (viewHolder.recycled) {
                    convertView = null;
                }
            }
        }

        AdStrategy strategy = StrategyManager.getInstance().getStrategy(type, wrapper);
        if (convertView == null) {
            convertView = strategy.createView(activity, news, wrapper, listItemClickListener);
            // 应用皮肤
            convertView.setTag(R.id.use_skin, ThemeManager.getNightMode());
            convertView.setTag(R.id.use_font, ThemeManager.getFontSize());
            convertView.setTag(R.id.view_type, newType);
            convertView.setTag(R.id.news_list_item_wrapper_type, wrapper);
            Logger.d("ViewItemEnterLeave", String.format("create new view form %s", news.title));
        } else {
            Logger.d("ViewItemEnterLeave", String.format("reuse convertview for %s", news.title));
        }
        // getViewAtPosition finds rows by this position tag.
        convertView.setTag(R.id.news_list_item_tag_info, news);
        convertView.setTag(R.id.news_item_position, pos);
        Logger.d(TAG, String.format("NewsItemPositoin: %d : %s", pos, news.title));
        strategy.bindView(convertView, pos,
                news,
                category,
                listView.getVisibleHeight(),
                wrapper, listItemClickListener, this
                , getWrapperArgs(news, wrapper, topPosition[0]));
        // Rows built under an older theme or font are re-styled, then tagged again so they are not
        // re-styled on every bind.
        NightMode mode = (NightMode) convertView.getTag(R.id.use_skin);
        FontSize fontSize = (FontSize) convertView.getTag(R.id.use_font);
        if (mode != ThemeManager.getNightMode() || fontSize != ThemeManager.getFontSize()) {
            ThemeManager.applyTheme(convertView);
            convertView.setTag(R.id.use_skin, ThemeManager.getNightMode());
            convertView.setTag(R.id.use_font, ThemeManager.getFontSize());
        }
        return convertView;
    }

    /**
     * Favourites pages always use wrapper_fav. Otherwise commercial types win over pinning, so a
     * Commercial1 item in "推荐" is wrapper_ad_no_action even if it is pinned. topPosition may be
     * null, as it is when getItemViewType calls.
     */
    public AdWrapperType getWrapperType(NewsItem news, int topPosition[]) {
        AdWrapperType wrapper = AdWrapperType.wrapper_none;
        if (pageType == PageType.e_type_fav) {
            wrapper = AdWrapperType.wrapper_fav;
        } else if (news.adType == ItemType.Commercial0 || news.adType == ItemType.Commercial2) {
            wrapper = AdWrapperType.wrapper_ad_with_action;
        } else if (news.adType == ItemType.Commercial1) {
            wrapper = AdWrapperType.wrapper_ad_no_action;
        } else if (category.getName().equals("推荐")) {
            // -1 means the item is not pinned, and it then stays wrapper_none.
            int position = FavoriteManager.getInstance().findPosition(news);
            if (position != -1) {
                wrapper = AdWrapperType.wrapper_top;
                if (topPosition != null) {
                    topPosition[0] = position;
                }
            }
        }
        return wrapper;
    }

    /**
     * The callback runs once, at the first completed scroll, and then removes its own listener. A
     * cancelled scroll leaves it registered, so it runs on a later completed scroll.
     */
    public void ensureVisible(int top, final Runnable callback) {
        if (callback != null) {
            listView.addScrollCallback(new ScrollCallback() {
                @Override
                public void onFlingStart() {
                }

                @Override
                public void onFlingEnd() {
                }

                @Override
                public void onScrollIdle() {
                }

                @Override
                public void onScrollComplete() {
                    callback.run();
                    listView.removeScrollCallback(this);
                }

                @Override
                public void onScrollCancel() {
                }
            });
        }
        Logger.d(TAG, String.format("ensure visible: %d", top));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops the row 30dp below the top of the list. Before Honeycomb, setSelection jumps
            // there with no offset.
            listView.smoothScrollToPositionFromTop(top, (int) DisplayUtil.dp(30));
        } else {
            listView.setSelection(top);
        }
    }

    /**
     * Builds a header tip only when the load asked for one and the context is a beauty-tag page,
     * the home tab of MainActivity or a category activity. A count of 0 gives the newest text; for
     * example, a count of 8 gives the recommended text with 8.
     */
    @Override
    public void onNewsLoaded(int count, boolean headerTip, long timeStamp) {
        String hotCategory = CategoryPagerAdapter.getInstance().getHomeCategoryName();
        String tip = "";
        boolean isBeautyTag = getContext() instanceof BeautyTagDetailActivity;
        boolean isHomePage = (getContext() instanceof MainActivity) ? hotCategory.equals(category.getName()) : false;
        boolean isNewsActivity = getContext() instanceof NewsCategoryContentActivity;
        if (headerTip && (isBeautyTag || isHomePage || isNewsActivity)) {
            tip = count == 0 ? getResources().getText(R.string.news_list_header_tip_newest).toString() :
                    String.format(getResources().getString(R.string.news_list_header_tip_recommended), count);
        }
        // Saved whatever the page. The home tab also stores it per category, but only when rows
        // exist, and loadCategoryData later reads that value for its 6-hour check.
        ConfigStore.getInstance().putLong(ConfigKey.Conf_News_LatestRefresh_Timestamp, timeStamp);

        if (isHomePage) {
            if (!isEmptyList()) {
                RefreshTimeStore.getInstance().saveLastRefreshTime(hotCategory, timeStamp);
            }
        }

        // If shouldRefreshList decides to wait for the cached entry, the list is only redrawn
        // here, and finishLoading runs later.
        if (!shouldRefreshList()) {
            if (pendingRefresh) {
                pendingRefresh = false;
                // The label counts all rows in the adapter, not the count this load reported.
                refreshLayout.showLabel(String.format(getResources().getString(R.string.news_list_header_tip_recommended),
                        newsAdapter.getCount()));
            } else {
                setHeaderTip(tip);
            }
            finishLoading();
        } else {
            notifyDataSetChanged();
        }
        // A favourites load with rows reveals the edit button, which is looked up from the root
        // view.
        if (pageType == PageType.e_type_fav && count > 0) {
            ((View) getRootView().findViewById(R.id.fav_edit)).setVisibility(View.VISIBLE);
        }
        updateOfflineEntry();
    }

    /**
     * Uses this page as the adapter's listener.
     */
    public void init(Activity activity,
                     AdSourceType category, final PageType pageType) {
        initWithListener(activity, category, pageType, this);
    }

    /**
     * The order matters. category and pageType are set before anything reads them, the listener is
     * registered before any request, and the adapter exists before initViews and is attached
     * before tryPreload. The activity must implement NewsDataHost here and DataCenterListener in
     * tryPreload, or the casts throw.
     */
    public void initWithListener(Activity activity,
                                 AdSourceType category, final PageType pageType,
                                 NewsListAdapterListener listener) {
        this.activity = activity;
        this.handler = new Handler();
        this.category = category;
        final String name = this.category.getName();
        isPersonalCategory = name.equals("__收藏__")
                || name.equals("__文章阅读历史__")
                || name.equals("__稍后观看__");
        this.pageType = pageType;
        // The "撕逼" category overrides the page type it is given.
        if (this.category.getName().equals("撕逼")) {
            this.pageType = PageType.e_type_sibi;
        }
        this.listItemClickListener = ((NewsDataHost) activity).createStrategy();
        FavoriteManager.getInstance().addCategory(this.category);
        getNewsDataManager().addListener(this.category.getName(), this);
        newsAdapter = new NewsListAdapter();
        newsAdapter.setListener(listener);
        findViewById(R.id.bg_pager).setVisibility(View.GONE);
        initViews();
        listView.setAdapter(newsAdapter);
        // Loading starts now only for the home category, or when neighbour preloading is switched
        // on.
        if (isDefaultCategory() ||
                FeatureConfig.getInstance().isEnabled(FeatureKey.PreloadNeighbours)) {
            tryPreload();
        }

        // The sibi page turns off pull-to-refresh but keeps load-more. Favourites and offline
        // pages turn off both.
        if (this.pageType == PageType.e_type_sibi) {
            refreshLayout.setRefreshEnabled(false);
        } else if (this.pageType == PageType.e_type_fav
                || this.pageType == PageType.e_type_offline) {
            refreshLayout.setRefreshEnabled(false);
            loadLayout.setLoadEnabled(false);
        }


        // The spinner shows on an empty main page even when tryPreload did not run.
        if (this.pageType == PageType.e_type_main && isEmptyList()) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        // 离线准备阶段
        if (getNewsDataManager().hasCachedData(this.category.getName())) {
            // Each offline state method below does nothing unless this is an offline page. With
            // cached data the downloading message is shown; otherwise the page shows the loading
            // message when offline data exists, or the empty state.
            showDownloadingState();
        } else {
            hideOfflineStates();
            if (getNewsDataManager().hasOfflineData(this.category.getName())) {
                showOfflineLoading();
            } else {
                showOfflineEmpty();
            }
        }

        // Opens OfflineActivity with "dl" set to false and a slide transition. This assumes the
        // context is an Activity.
        findViewById(R.id.goto_offline).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OfflineActivity.class);
                intent.putExtra("dl", false);
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        // After registering, theme and font changes reach applyTheme, onThemeChanged and
        // applyFontSize, and each of them redraws the rows.
        ThemeManager.register(this);
        onCategoryBound();
    }

    /**
     * Returns the shared array for favourites rows, holding the selection flag, and for pinned
     * rows, holding the pin position. For example, an item pinned at position 2 gets
     * wrapperArgs[0] = 2. Every other wrapper gets null.
     */
    Object[] getWrapperArgs(NewsItem news, AdWrapperType wrapper, int pos) {
        Object args[] = null;
        if (wrapper == AdWrapperType.wrapper_fav) {
            wrapperArgs[0] = favSelected ? Boolean.TRUE : Boolean.FALSE;
            args = wrapperArgs;
        } else if (wrapper == AdWrapperType.wrapper_top) {
            wrapperArgs[0] = pos;
            args = wrapperArgs;
        }
        return args;
    }

    public void setFavSelected(boolean selected) {
        favSelected = selected;
        notifyDataSetChanged();
    }

    /**
     * If byClick is true, the tip's dismiss listener scrolls the list back to the top.
     */
    public void dismissRefreshTip(boolean byClick) {
        if (refreshTipView != null) {
            refreshTipView.dismiss(byClick);
        }
    }

    @Override
    public void onLoadSuccess(int newsCount) {
        // Zero or fewer new items tells the footer there is no more data. For example,
        // onLoadSuccess(0) gives updateState(true, true).
        updateLoadLayoutState(true, newsCount <= 0);
        finishLoading();
        updateOfflineEntry();
    }

    /**
     * An empty main page still waiting on its cache retries through requestNewsData(true), which
     * records the failure for finishLoading's label. Otherwise the load finishes, a running
     * refresh shows the network-error tip, and a running load-more shows the footer as failed.
     */
    @Override
    public void onLoadError(int errCode) {
        if (shouldRefreshList()) {
            requestNewsData(true);
        } else {
            finishLoading();
            if (refreshLayout.isRefreshing()) {
                Resources r = getResources();
                setHeaderTip(r.getString(R.string.news_list_header_tip_neterror));
            } else if (loadLayout.isLoading()) {
                updateLoadLayoutState(false, true);
            }
            updateOfflineEntry();
        }
    }

    @Override
    public int getViewTypeCount() {
        return DisplayType.getTypeCount();
    }

    /**
     * Uses the same type-and-wrapper mix as getView. null is passed because the pin position is
     * not needed.
     */
    @Override
    public int getItemViewType(int pos) {
        NewsItem item = getNewsItem(pos);
        DisplayType type = item.getDisplayType();
        AdWrapperType wrapper = getWrapperType(item, null);
        int viewType = DisplayType.getViewType(type, wrapper);
        Logger.v(TAG, "onGetItemViewType pos is " + pos + " type is " + viewType);
        return viewType;
    }

    @Override
    public NewsItem getNewsItem(int pos) {
        NewsItem item = getNewsDataManager().
                getItem(category.getName(), pos);
        // "推荐" items pass through DisplayUtil.decorate each time they are fetched.
        if ("推荐".equals(category.getName())) {
            DisplayUtil.decorate(item);
        }
        return item;
    }

    @Override
    public int getNewsCount() {
        return getNewsDataManager().getCount(category.getName());
    }

    /**
     * Returns null when the row is off-screen. For example, with one header row, pos 3 is searched
     * for only if list position 4 lies between the first and last visible positions.
     */
    public View getViewAtPosition(int pos) {
        View retValue = null;
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        // pos counts news items; the list's positions count its header rows first.
        int headerCount = listView.getHeaderViewsCount();
        if (pos + headerCount >= firstPos && pos + headerCount <= lastPos) {
            for (int i = 0; i <= lastPos - firstPos; i++) {
                View child = listView.getChildAt(i);
                // Rows are matched by the position tag set in getView, not by child index; header
                // and footer rows have none.
                if (Integer.valueOf(pos).equals(child.getTag(R.id.news_item_position))) {
                    retValue = child;
                    break;
                }
            }
        }
        return retValue;
    }

    public String getCurrentCategory() {
        return category.getName();
    }

    public ListStrategy getListItemClickListener() {
        return listItemClickListener;
    }

    /**
     * The manager is looked up from the context on every call. A context that does not implement
     * NewsDataHost gets a new NullNewsDataManager each time.
     */
    public NewsDataManager getNewsDataManager() {
        NewsDataManager manager = null;
        try {
            manager = ((NewsDataHost) getContext()).getNewsDataManager();
        } catch (ClassCastException e) {
            manager = new NullNewsDataManager();
        }

        return manager;
    }

    public VideoListPage getVideoListPage() {
        ViewParent parent = getParent();
        return (parent instanceof VideoListPage) ? ((VideoListPage) getParent()) : null;
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Redraws first, then resets the header theme and the footer.
     */
    @Override
    public void onNewsDataChanged() {
        notifyDataSetChanged();
        stopRefreshAndLoad();
    }

    /**
     * Every redraw also notifies the load footer. Many callbacks below share this single path.
     */
    public void notifyDataSetChanged() {
        newsAdapter.notifyDataSetChanged();
        loadLayout.onDataSetChanged();
    }

    /**
     * Unregisters under the same category name that initWithListener used. The null check covers a
     * page that was never initialised.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (category != null) {
            getNewsDataManager().removeListener(category.getName(), this);
        }
    }

    /**
     * Shows the downloading message as the offline page's empty view and hides the other two
     * offline messages.
     */
    @Override
    public void showDownloadingState() {
        if (pageType == PageType.e_type_offline) {
            findViewById(R.id.no_offline_data).setVisibility(View.INVISIBLE);
            View downloadingMessage = findViewById(R.id.offline_downloading);
            downloadingMessage.setVisibility(View.VISIBLE);
            findViewById(R.id.offline_loading).setVisibility(View.INVISIBLE);
            listView.setEmptyView(downloadingMessage);
        }
    }

    /**
     * Shows the loading message as the offline page's empty view and hides the no-data and
     * downloading messages.
     */
    @Override
    public void showOfflineLoading() {
        if (pageType == PageType.e_type_offline) {
            findViewById(R.id.no_offline_data).setVisibility(View.INVISIBLE);
            findViewById(R.id.offline_downloading).setVisibility(View.INVISIBLE);
            View loadingMessage = findViewById(R.id.offline_loading);
            loadingMessage.setVisibility(View.VISIBLE);
            listView.setEmptyView(loadingMessage);
        }
    }

    @Override
    public void hideOfflineStates() {
        if (pageType == PageType.e_type_offline) {
            findViewById(R.id.no_offline_data).setVisibility(View.INVISIBLE);
            findViewById(R.id.offline_downloading).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends the offline loading state. The no-data message appears only if this category has no
     * offline cache.
     */
    @Override
    public void showOfflineEmpty() {
        if (pageType == PageType.e_type_offline) {
            findViewById(R.id.offline_loading).setVisibility(View.INVISIBLE);
            if (!getNewsDataManager().hasOfflineCache(category.getName())) {
                findViewById(R.id.no_offline_data).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.no_offline_data).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCacheUpdated() {
        notifyDataSetChanged();
    }

    /**
     * The first call, once the activity has category tabs, runs updateEmptyView(true). Every later
     * call, or a call made before the tabs exist, only resets the refresh header.
     */
    @Override
    public void tryPreload() {
        if (!preloaded && ((DataCenterListener) activity).hasCategoryTabs()) {
            preloaded = true;
            updateEmptyView(true);
        } else {
            refreshLayout.reset();
        }
    }

    @Override
    public void onNewsCleared() {
        notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Rows keep the mode and font they were styled with (R.id.use_skin, use_font); redrawing them
     * re-styles those that differ.
     */
    @Override
    public void applyTheme() {
        notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        notifyDataSetChanged();
    }

    @Override
    public void applyFontSize() {
        notifyDataSetChanged();
    }

    /**
     * The null checks in this and the next two methods allow calls before initViews has run.
     */
    public void setListViewScrollListenerEnable(boolean enable) {
        if (listView != null) {
            listView.setEnableScrollListener(enable);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    public void cancelPendingScroll() {
        if (listView != null) {
            listView.cancelScroll();
        }
    }

    public void clearListSelection() {
        if (listView != null) {
            DisplayUtil.clearSelection(listView, -1);
        }
    }

    /**
     * Jumps to the first row. It clears the refreshing state only while the list is visible, and
     * it stops any playing video.
     */
    public void scrollToTop() {
        listView.setSelection(0);

        if (listView.getVisibility() == View.VISIBLE) {
            refreshLayout.setRefreshingState(false);
        }
        closeVideoPage();
    }

    public void hideOfflineEntry() {
        findViewById(R.id.goto_offline).setVisibility(View.GONE);
    }

    /**
     * The tip is built on first use and added to layout_list, centred horizontally under a top
     * margin; later calls only show it again. A tap dismisses it as clicked, which scrolls to the
     * top, and each dismissal hides it.
     */
    public void showNewRefreshTip() {
        if (refreshTipView == null) {
            refreshTipView = new NewsRefreshTipView(getContext());
            refreshTipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRefreshTip(true);
                }
            });
            refreshTipView.setOnDismissEndListener(new OnDismissEndListener() {
                @Override
                public void onDismiss(boolean clicked) {
                    if (clicked) {
                        scrollToTop();
                    }
                    refreshTipView.setVisibility(View.GONE);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_height));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top);
            FrameLayout listLayout = (FrameLayout) findViewById(R.id.layout_list);
            listLayout.addView(refreshTipView, lp);
        }
        refreshTipView.setVisibility(View.VISIBLE);
        refreshTipView.show();
    }

    /**
     * Every load path ends here. It stops the spinner, shows any pending header label, schedules
     * that label to hide, and redraws. Then it shows the failure state if the list is still empty,
     * or the refresh header if not.
     */
    protected void finishLoading() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        final LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        progressBar.cancel();
        if (headerTipPending) {
            // For example, with lastRefreshFailed true the label reads as a network error; both
            // flags are then cleared.
            int resId = lastRefreshFailed ? R.string.news_list_header_tip_neterror : R.string.news_list_header_tip_newest;
            refreshLayout.showLabelById(resId);
            headerTipPending = false;
            lastRefreshFailed = false;
        }
        if (refreshLayout.isLabelShown()) {
            // The label is hidden after the header's close duration, through the handler made in
            // initWithListener.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.hideLabel();
                }
            }, refreshLayout.getDurationToCloseHeader());
        }
        notifyDataSetChanged();
        if (isEmptyList()) {
            // 显示联网失败
            refreshLayout.setVisibility(View.GONE);
            showNetworkError();
        } else {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.local_news_list_bg).setVisibility(View.GONE);
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Compares this page's category with the pager's home category name. initWithListener uses the
     * result to decide whether to load at once.
     */
    public boolean isDefaultCategory() {
        final CategoryPagerAdapter adapter = CategoryPagerAdapter.getInstance();
        return adapter.getHomeCategoryName().equals(category.getName());
    }
}

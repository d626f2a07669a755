/*
 * Turns a ListView into a news feed with drag-to-refresh at the top and load-more at the bottom.
 * Finger moves while the first row is visible resize a NewsListViewHeader2 by a damped delta. On
 * release, a header at least headerHeight tall starts a refresh through RefreshListener.onRefresh,
 * and smoothHideHeader animates the header with a Scroller that computeScroll advances each frame.
 * Reaching the last row, by scrolling, by an upward drag or on release, starts load-more through
 * the footer; callers end each cycle with stopRefreshWithHint and stopLoadMore. The view listens
 * to its own scroll events and relays them to the listener given to setOnScrollListener.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.NewsListAdapter;
import com.evrovan.se.sogouhotspot.mainUI.OfflineActivity;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class NewsListView extends ListView implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    /**
     * -1 means no gesture is being tracked; onTouchEvent seeds it from the first event and resets
     * it on release.
     */
    private float lastTouchY = -1;
    private RefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    /**
     * refreshing marks a refresh in progress; refreshPending also blocks header drags and new
     * refreshes until computeScroll has animated the header back to height 0.
     */
    boolean refreshing = false;
    private boolean refreshPending = false;
    private NewsListViewHeader2 header;
    private View headerContent;
    private int headerHeight;

    /**
     * Each ticker is called on every computeScroll pass, whether or not the header is animating.
     */
    private List<ComputeScrollListener> scrollTickers;

    private boolean pullLoadEnabled = true;
    private NewsListViewFooter footer;
    private boolean loadingMore;
    private boolean adapterSet = false;

    /**
     * Only 0 is assigned here; computeScroll resizes the header from the scroller only in mode 0.
     */
    private int scrollMode;
    private Scroller scroller;
    /**
     * Row count from the last onScroll, compared with getLastVisiblePosition to tell that the last
     * row is on screen.
     */
    private int totalItems;

    private int screenHeight = 0;
    private float lastTouchStartY = 0;
    /**
     * Uptime in ms of the last load started from onScroll; 0 lets the next one fire at once.
     */
    private long lastLoadTime = 0;

    NewsListAdapter adapter;

    public NewsListView(Context context) {
        super(context);
        initView(context);
    }

    public NewsListView(Context context, AttributeSet attribute) {
        super(context, attribute);
        initView(context);
    }

    public NewsListView(Context context, AttributeSet attribute,
                        int defaultStyle) {
        super(context, attribute, defaultStyle);
        initView(context);
    }

    /**
     * Changes the header by the delta from its current visible height, e.g. 40 visible plus 10
     * gives 50; setSelection(0) keeps the header row on screen while it changes.
     */
    private void setHeaderOffset(float smoothDelta) {
        header.setHeaderHeight((int) smoothDelta + header.getVisiableHeight(),
                headerHeight, false);
        setSelection(0);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The list needs the scroll events itself, and passes them on to the listener given to
        // setOnScrollListener (as a proxy).
        super.setOnScrollListener(this);
        header = new NewsListViewHeader2(context);
        header.initView(context);
        // init header height
        headerContent = header.findViewById(R.id.xlistview_header_content);
        // Measuring with unspecified specs gives the content's natural height before any layout
        // pass; that height is the pull needed to start a refresh.
        headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerContent.getMeasuredHeight();
        // 离线页面不添加header
        if (!OfflineActivity.class.isInstance(getContext()))
            addHeaderView(header);

        // init footer
        footer = new NewsListViewFooter(context);
        footer.setFooterFailListener(new FooterFailClickListener(this));

        // apply theme
        ThemeColors.applyColor(header, ThemeColor.COLOR_NEWSLIST_BACKGROUND);
        ThemeColors.applyColor(footer, ThemeColor.COLOR_NEWSLIST_BACKGROUND);
        ThemeColors.registerView(footer);

        setNewsListViewListener(new RefreshListenerAdapter());
        setDividerHeight(0);

        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, or this cast fails; the display height read here damps
        // drags in onTouchEvent.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        scrollTickers = new ArrayList<ComputeScrollListener>();
    }

    /**
     * Animates the header toward half of headerHeight when preRefresh, otherwise 0, but toward
     * headerHeight if a refresh runs and the header is taller. It does nothing when the header is
     * hidden, or when a refresh runs, preRefresh is false and the header is no taller than
     * headerHeight. Example: headerHeight 100, visible 150, refreshing: the scroller runs from 150
     * by -50 over the default 400 ms.
     */
    final void smoothHideHeader(boolean preRefresh, int duration) {
        final int visibleHeight = header.getVisiableHeight();
        if (visibleHeight == 0 || (!preRefresh && refreshing && visibleHeight <= headerHeight))
            return;
        int finalHeight = preRefresh ? headerHeight / 2 : 0;
        if (refreshing && visibleHeight > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollMode = 0;
        duration = duration == 0 ? 400 : duration;
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, duration);
        invalidate();
    }

    final void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Only a scroll listener that also implements HeaderBinder hears about header height changes.
     */
    private void dispatchScrollUpdate() {
        if (scrollListener instanceof HeaderBinder) {
            ((HeaderBinder) scrollListener).onHeaderScrolled(this);
        }
    }

    /**
     * loadingMore stays true until stopLoadMore, so triggers while a load runs are ignored.
     */
    final void triggerLoadMore() {
        if (pullLoadEnabled && !loadingMore) {
            loadingMore = true;
            footer.setState(NewsListViewFooter.STATE_LOADING);
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    public void applyTheme() {
        ThemeColors.applyTheme(header);
        ThemeColors.applyTheme(footer);
    }

    public void addScrollTicker(ComputeScrollListener ticker) {
        scrollTickers.add(ticker);
    }

    // call to show refresh result
    public void stopRefreshWithHint(String msg) {
        // During a refresh the header shows msg and gets a RefreshDoneCallback; otherwise only the
        // adapter is told to redraw, which needs setAdapter to have run.
        if (refreshing) {
            header.setState(HeaderState.STATE_NORMAL, msg, new RefreshDoneCallback(this));
        }
        else
            notifyDataChanged();
    }

    // call to show loading more result
    public void stopLoadMore(boolean success, boolean loadMore, int actualLoaded) {
        // Failure shows the footer's retry hint, success shows more-ready or no-more; a call while
        // no load runs leaves the footer alone.
        if (pullLoadEnabled && loadingMore) {
            loadingMore = false;
            if (success) {
                if (loadMore) {
                    footer.setState(NewsListViewFooter.STATE_MOREREADY);
                } else {
                    footer.setState(NewsListViewFooter.STATE_NOMORE);
                }
            } else {
                footer.setState(NewsListViewFooter.STATE_FAIL);
            }
        }
        // A round that brought rows clears the 3-second throttle in onScroll, so reaching the
        // bottom again loads at once.
        if (actualLoaded > 0) {
            lastLoadTime = 0; // 如果这轮加载有数据，重置时间，重新计时
        }
    }

    // 手动设置开始刷新
    public void startRefresh() {
        // The list jumps to the top first so the header row is on screen, then the header opens to
        // full headerHeight, the owl jump plays and onRefresh runs. A refresh already running or
        // still closing is left alone.
        setSelection(0);
        if (pullRefreshEnabled && !refreshing && !refreshPending) {
            refreshing = true;
            refreshPending = true;
            header.resetState();
            setHeaderOffset(headerHeight);
            header.playOwlJump();
            header.setState(HeaderState.STATE_REFRESHING);

            if (refreshListener != null)
                refreshListener.onRefresh();
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame sets the header height to its current value and
        // schedules another frame; reaching 0 clears refreshPending so dragging and refreshing
        // work again.
        if (scroller.computeScrollOffset()) {
            int curY = scroller.getCurrY();
            if (scrollMode == 0) {
                header.setHeaderHeight(curY, headerHeight, true);
            }
            postInvalidate();
            dispatchScrollUpdate();
            if (curY == 0)
                refreshPending = false;
        }
        if (!scrollTickers.isEmpty()) {
            for(ComputeScrollListener ticker : scrollTickers) {
                ticker.onComputeScroll();
            }
        }
        super.computeScroll();
    }

    public NewsListViewFooter getFooterView() {
        return footer;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        totalItems = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
        // Fires only when the last row is visible and more than 3000 ms passed since the last
        // scroll-triggered load; a load at uptime 10000 blocks this path until 13001.
        if (pullLoadEnabled
                && SystemClock.uptimeMillis() - lastLoadTime > 3000
                && footer != null
                && getLastVisiblePosition() == totalItems - 1) {
            triggerLoadMore();
            lastLoadTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // make sure lastTouchY is correct
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
            // lastTouchStartY anchors the damping ratio to where the gesture began.
            lastTouchStartY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // Damping grows with drag distance: with a 2000 px screen and 500 px dragged,
                // ratio is 0.2 + 4.8 * 0.25 = 1.4, so a 14 px move changes the header by 10 px.
                float ratio = 0.2f + 4.8f * (lastTouchY - lastTouchStartY) / screenHeight;

                // The header follows the finger when the list is at the top, no refresh is still
                // closing, and the header is already open or the finger moves down; otherwise an
                // upward move with the last row visible asks for more rows.
                if (!refreshPending && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    header.setHandoff(false);
                    setHeaderOffset(deltaY / ratio);
                    dispatchScrollUpdate();
                } else if (getLastVisiblePosition() == totalItems - 1) {
                    if (deltaY < 0) {
                        triggerLoadMore();
                    }
                }
                break;
            // Any other action, such as up or cancel, ends the gesture: a header pulled to at
            // least headerHeight starts a refresh, then smoothHideHeader settles it at
            // headerHeight or 0.
            default:
                header.setHandoff(true);
                lastTouchY = -1;// reset
                if (getFirstVisiblePosition() == 0) {
                    if (!refreshPending && pullRefreshEnabled
                            && header.getVisiableHeight() >= headerHeight) {
                        refreshing = true;
                        refreshPending = true;
                        header.setState(HeaderState.STATE_REFRESHING);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    smoothHideHeader(false, 0);
                }
                if (getLastVisiblePosition() == totalItems - 1) {
                    triggerLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once and before super.setAdapter, so the list wraps the adapter
        // together with it; the adapter must be a NewsListAdapter, or the cast below fails.
        if (!adapterSet) {
            adapterSet = true;
            // 如果是离线页面，不显示footer
            if (!OfflineActivity.class.isInstance(getContext()))
                addFooterView(footer);
        }
        super.setAdapter(adapter);
        this.adapter = (NewsListAdapter) adapter;
    }

    public void setNewsListViewListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stores the listener instead of registering it, since this view stays the registered
        // listener and relays each event in onScroll and onScrollStateChanged.
        scrollListener = listener;
    }

    /**
     * 启用/禁用 上拉刷新更多
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling removes the footer row; enabling clears loadingMore, resets the footer to
        // ready and makes a tap on it load more.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.setOnClickListener(null);
            removeFooterView(footer);
        } else {
            loadingMore = false;
            footer.setState(NewsListViewFooter.STATE_READY);
            footer.setOnClickListener(new LoadMoreClickListener(this));
        }
    }

    /**
     * 启用/禁用 下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) { // disable, hide the header content
            // INVISIBLE keeps the content's space in the layout, unlike GONE.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }
}

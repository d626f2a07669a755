/*
 * Adds load-more to the NewsListView that must be this layout's first child: onFinishInflate
 * attaches a footer and takes over the list's scroll listener. During a user scroll, checkEnd
 * starts a load once the last item is in view and the footer is READY or MOREREADY. startLoad sets
 * the loading flag and the footer spinner before calling onLoadMore, and the page ends the load
 * with updateState, loadMore or resetState. The loading flag and the footer's state together
 * decide whether another load may start.
 */
package com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.mainUI.listcontrol.NewsListViewFooter;

/**
 * Load-more around the page's NewsListView (its first child). When the list's end comes into view
 * during a scroll, the footer shows the spinner and the listener loads the next rows; the page
 * reports the result through updateState. A failed load is retried by tapping the footer's hint,
 * and the footer's end bar scrolls back to the top.
 */
public class NewsLoadLayout extends FrameLayout implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onScrollToTop();
    }

    private NewsListView listView;
    private NewsListViewFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadEnabled = true;
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;

    public NewsLoadLayout(Context context) {
        this(context, null);
    }

    public NewsLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast fails unless the first child is a NewsListView.
        listView = (NewsListView) getChildAt(0);
        footer = new NewsListViewFooter(getContext());
        // A retry goes through startLoad, so it is ignored while loading is disabled or a load is
        // pending.
        footer.setFooterFailListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        footer.setFooterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreListener != null)
                    loadMoreListener.onScrollToTop();
            }
        });
        // Added as a non-selectable footer; it counts in the list's item total, so its coming into
        // view at the end is what triggers a load.
        listView.addFooterView(footer, null, false);
        // This replaces any scroll listener the list had, so the list's scroll events come here.
        listView.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        // Disabling also drops a pending load and returns the footer to READY.
        if (!enabled)
            resetState();
    }

    public boolean isLoading() {
        return loading;
    }

    private void startLoad() {
        // Returns early while disabled or already loading, so repeated scroll events during one
        // load call onLoadMore only once.
        if (!loadEnabled || loading)
            return;
        // The flag is set before the listener is called, so a listener that answers at once
        // through updateState leaves it cleared.
        loading = true;
        footer.setState(NewsListViewFooter.STATE_LOADING);
        if (loadMoreListener != null)
            loadMoreListener.onLoadMore();
    }

    /** The page's answer to onLoadMore. */
    public void updateState(boolean loadSucceeded, boolean noMoreData) {
        loading = false;
        // A failure wins over noMoreData: updateState(false, true) shows FAIL, which then waits
        // for a tap on the footer.
        if (!loadSucceeded)
            footer.setState(NewsListViewFooter.STATE_FAIL);
        else if (noMoreData)
            footer.setState(NewsListViewFooter.STATE_NOMORE);
        else
            footer.setState(NewsListViewFooter.STATE_MOREREADY);
    }

    /** Ends the pending load without a result, e.g. when there was nothing to load after. */
    public void loadMore() {
        loading = false;
        footer.setState(NewsListViewFooter.STATE_READY);
    }

    /** Drops a pending load; the next scroll to the end loads again. */
    public void resetState() {
        loading = false;
        footer.setState(NewsListViewFooter.STATE_READY);
    }

    /** A list emptied by its data starts over with a hidden footer. */
    public void onDataSetChanged() {
        // The count includes headers and footers, so with one header and the footer a count of 2
        // means no data rows; a pending load is left alone.
        if (!loading && listView.getCount() <= listView.getHeaderViewsCount() + listView.getFooterViewsCount())
            footer.setState(NewsListViewFooter.STATE_READY);
    }

    private boolean canLoadMore() {
        // A failure waits for the tap on the footer, and the end of the data for a reset.
        int state = footer.getState();
        return state == NewsListViewFooter.STATE_READY || state == NewsListViewFooter.STATE_MOREREADY;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState) {
        scrollState = newState;
        // A scroll that starts at the end loads even before any onScroll arrives; the child count
        // stands in for the visible item count.
        if (newState != SCROLL_STATE_IDLE)
            checkEnd(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads: layout passes also report onScroll.
        if (scrollState != SCROLL_STATE_IDLE)
            checkEnd(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void checkEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 8, 5 visible, 13 in all with the footer gives 13 >= 13, so the
        // footer is in view; a list reporting 0 items never loads.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore())
            startLoad();
    }
}

package com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Implements PtrUIHandler to drive its own header. Refresh is turned off while a refresh runs or a
 * label is shown, and onUIReset() restores the saved setting once the frame resets. Built on
 * ultra-ptr 1.0.11: the refresh switch, the fixed header height and scrolling the header to a given
 * position, which that release lacks, are written here.
 */
public class NewsRefreshLayout extends PtrFrameLayout implements PtrUIHandler {
    private int bounceDuration;
    private NewsListViewHeader header;
    private RefreshListener refreshListener;
    private boolean savedRefreshEnabled;

    private boolean labelShown;

    private NewsListView listView;

    // Own indicator, so the refresh distance can be kept at the header content's height.
    private final PtrIndicator indicator = new PtrIndicator();
    private int headerMeasuredHeight;

    public NewsRefreshLayout(Context context) {
        this(context, null);

    }

    public NewsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bounceDuration = getResources().getInteger(R.integer.refresh_bounce_duration);
        // Saved before anything else so onUIReset() has a value to restore even if no refresh has run yet.
        savedRefreshEnabled = getRefreshEnabled();
        disableWhenHorizontalMove(true);
        setPtrIndicator(indicator);
        // The header reads a pull of its full content height as ready, so a release refreshes there.
        setRatioOfHeaderHeightToRefresh(1.0f);
        header = new NewsListViewHeader(getContext());

        setHeaderView(header);

        View content = header.findViewById(R.id.xlistview_header_content);
        // UNSPECIFIED on both axes gives the content's natural height, whatever height the header
        // currently has, including zero.
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setHeaderMeasuredHeight(content.getMeasuredHeight());

        addPtrUIHandler(this);
        ThemeManager.setBackgroundColor(header, ThemeColors.COLOR_NEWSLIST_LABLE_BG);
        ThemeManager.register(this);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        header.reset();

        // Collapses the header to zero height so the next pull starts from nothing.
        header.getLayoutParams().height = 0;
        requestLayout();

        setRefreshEnabled(savedRefreshEnabled);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        header.updatePosition(ptrIndicator.getCurrentPosY(), ptrIndicator.getLastPosY());
        requestLayout();

        // Visible count is last - first + 1; for example, positions 3 to 7 give 5. Header movement
        // is passed on to the list's scroll handling.
        listView.onScroll(listView, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1, listView.getCount());

        if (refreshListener != null)
            refreshListener.onPositionChanged();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Bypasses setRefreshEnabled so that savedRefreshEnabled keeps the value from before the
        // refresh, and onUIReset() can restore it.
        setEnabled(false);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        frame.setEnabledNextPtrAtOnce(true);
    }

    public void finishRefreshWithMessage(String message) {
        if (isRefreshing()) {
            header.finishWithMessage(NewsListViewHeader.HeaderState.STATE_NORMAL, message, new NewsListViewHeader.HeaderAnimationListener() {
                @Override
                public void onHeightChanged(float fromHeight, float toHeight) {
                    // Fires only when the height goes from non-zero to zero, that is, once at the
                    // end of the collapse.
                    if (fromHeight != 0 && toHeight == 0 && refreshListener != null) {
                        refreshListener.onBounceEnd();
                    }
                }

                @Override
                public void onMessageShown() {
                    // scroll back to half of the header height
                    scrollHeaderTo(getHeaderHeight() / 2, bounceDuration);
                }

                @Override
                public void onMessageFinished() {
                    refreshComplete();
                    listView.onRefreshFinished();
                }
            });
        } else {
            // Not refreshing, so there is no message animation to wait for.
            refreshComplete();
        }
    }

    public void showLabel(String message) {
        labelShown = true;
        // Turns refresh off while the label is visible. The frame argument is not used by
        // onUIRefreshBegin().
        onUIRefreshBegin(null);
        scrollHeaderTo((int) getResources().getDimension(R.dimen.list_view_header_label_height), bounceDuration);
        header.setLabelText(message);
    }

    public void showLabelById(int id) {
        showLabel(getResources().getString(id));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects the first child of the NewsLoadLayout to be a NewsListView; any other view
        // throws ClassCastException here.
        listView = (NewsListView) ((NewsLoadLayout) mContent).getChildAt(0);
    }

    public void reset() {
        // Resets only when the header is fully collapsed, so a visible header is not cleared
        // during its animation.
        if (header.getHeight() == 0)
            header.reset();
    }

    public void setOnRefreshListener(RefreshListener refListener) {
        refreshListener = refListener;
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list view rather than the content view passed in, because the list
                // sits inside the NewsLoadLayout.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                header.setState(NewsListViewHeader.HeaderState.STATE_REFRESHING);
                if (refreshListener != null)
                    refreshListener.onRefreshStarted();
            }
        });
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        setEnabled(refreshEnabled);
        // Reads the value back from the getter rather than storing the argument, so the saved
        // value matches what the frame actually applied.
        savedRefreshEnabled = getRefreshEnabled();
    }

    public void releaseHeaderTheme() {
        ThemeManager.unregister(header);
    }

    public boolean isLabelShown() {
        return labelShown;
    }

    public void hideLabel() {
        labelShown = false;
        refreshComplete();
    }

    /** 1.0.11 skips its touch handling while the frame is disabled, so that is the switch. */
    public boolean getRefreshEnabled() {
        return isEnabled();
    }

    public void setHeaderMeasuredHeight(int height) {
        headerMeasuredHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super takes the header's current height, which follows the pull; the refresh distance
        // stays the content's height.
        indicator.setHeaderHeight(headerMeasuredHeight);
    }

    /** 1.0.11 keeps scrolling to a position in its private ScrollChecker. */
    private void scrollHeaderTo(int pos, int duration) {
        try {
            Field field = PtrFrameLayout.class.getDeclaredField("mScrollChecker");
            field.setAccessible(true);
            Object checker = field.get(this);
            Method method = checker.getClass().getDeclaredMethod("tryToScrollTo", int.class, int.class);
            method.setAccessible(true);
            method.invoke(checker, pos, duration);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void hideHeader() {
        hideLabel();
    }

    public void setRefreshingState(boolean refreshing) {
        if (refreshing)
            autoRefresh();
        else if (isRefreshing())
            refreshComplete();
    }

    public interface RefreshListener {
        void onPositionChanged();

        void onRefreshStarted();

        void onBounceEnd();
    }
}

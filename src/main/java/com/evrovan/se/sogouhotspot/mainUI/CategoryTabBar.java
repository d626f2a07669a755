/*
 * Keeps a horizontally scrolling row of category tabs in step with the paged content that
 * TabSelector tracks. Tabs are inflated as categories are added. Page-scroll callbacks move the
 * row, hand the selected-color highlight from the leaving tab to the entering one, and place an
 * external IndicatorView under the current tab in window coordinates. A tap animates the row,
 * marks a pending scroll and asks the FragmentHost to switch pages; when the scroll view stops,
 * the row settles on the current tab and the tapped tab's highlight is reset. bindViews must run
 * before any callback that uses scrollView, tabContainer or tabSelector.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.mainUI.Controls.IndicatorView;
import com.evrovan.se.sogouhotspot.mainUI.common.MyHScrollView;
import com.evrovan.se.sogouhotspot.mainUI.common.ScrollViewListener;

public class CategoryTabBar extends LinearLayout implements ScrollViewListener, NewsListListener {
    /**
     * Both drawables are loaded together, once, in initViews.
     */
    private Drawable rightEdge = null, leftEdge = null;
    /**
     * Index of the tapped tab whose highlight is cleared when the scroll view next stops; -1 means
     * no tap is waiting.
     */
    private int clickedIndex = -1;

    public CategoryTabBar(Context context) {
        super(context);
    }

    public CategoryTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    MyHScrollView scrollView;
    LinearLayout tabContainer;
    TabSelector tabSelector;

    /**
     * 滚动到指定分类
     *
     * @param index  要滚动到的分类序号
     * @param offset 在分类中的偏移
     * @param smooth 是否平滑滚动到指定位置
     */
    private void scrollToTab(int index, double offset, boolean smooth) {
        // An index with no child makes getChildAt return null, so the row does not move.
        View leftButton = tabContainer.getChildAt(index);
        if (leftButton == null)
            return;

        // The tab's left edge plus a fraction of its width is then shifted so the point lands 40%
        // into the bar. For example: left 300, width 100, offset 0.5 gives 350; a 500px bar
        // subtracts 200 to give 150. Results below zero are clamped, so the first tabs never
        // scroll past the start.
        int posX = (int) (leftButton.getWidth() * offset + leftButton.getLeft() + 0.5);

        // 让选中按钮位于界面前40%
        posX -= getWidth() * 2 / 5;
        if (posX < 0)
            posX = 0;

        if (!smooth)
            scrollView.scrollTo(posX, 0);
        else
            smoothScrollToX(posX);
    }

    /**
     * 顶部分类栏平滑移动
     *
     * @param posX 顶部分类栏目标位置(像素值)
     */
    private void smoothScrollToX(int posX) {
        // From Honeycomb on, a 200 ms ValueAnimator calls scrollTo on every frame. Older versions
        // fall back to the scroll view's own smoothScrollTo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofInt(scrollView.getScrollX(), posX);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int scrollX = (int) animation.getAnimatedValue();
                    scrollView.scrollTo(scrollX, 0);
                }
            });
            animator.start();
        } else
            scrollView.smoothScrollTo(posX, 0);
    }

    /**
     * indicatorOffset is measured from the bar's left edge. Adding the gap between the bar's and
     * the indicator's window positions moves it into the indicator's own coordinates.
     */
    private void updateIndicator() {
        if (indicatorView != null) {
            int[] barLocation = new int[2];
            getLocationInWindow(barLocation);
            int[] indicatorLocation = new int[2];
            indicatorView.getLocationInWindow(indicatorLocation);
            int x = barLocation[0] - indicatorLocation[0];
            indicatorView.setPosition(x + indicatorOffset, indicatorWidth);
        }
    }

    private IndicatorView indicatorView;

    public void setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    /**
     * Set by a tab tap; while it is true, onPageScrolled leaves the row alone. onScrollStop clears
     * it.
     */
    boolean pendingScroll;
    /**
     * True from initViews until the first scrollToCurrent runs, which makes that focus scroll
     * happen once.
     */
    private boolean hasPendingFocus;
    /**
     * Pixel position, relative to the bar, and pixel width of the indicator; both stay 0 until a
     * laid-out tab supplies them.
     */
    private double indicatorOffset, indicatorWidth;

    /**
     * Called from onFinishInflate, before bindViews. It zeroes the indicator and arms the one-time
     * scroll on focus.
     */
    public void initViews() {
        indicatorOffset = indicatorWidth = 0;
        updateIndicator();
        pendingScroll = false;
        hasPendingFocus = true;

        if (leftEdge == null) {
            leftEdge = getResources().getDrawable(R.drawable.category_left_edge);
            rightEdge = getResources().getDrawable(R.drawable.category_right_edge);
        }

    }

    /**
     * The tab container is the scroll view's first child. The context must be a FragmentHost, or
     * the cast throws ClassCastException.
     */
    public void bindViews() {
        scrollView = ((MyHScrollView) findViewById(R.id.category_selector));
        scrollView.setScrollViewListener(this);

        tabContainer = (LinearLayout) scrollView.getChildAt(0);
        tabSelector = ((FragmentHost) getContext()).getTabSelector();
    }

    /**
     * Acts only once per initViews and only after bindViews has supplied tabSelector. If the
     * indicator is still 0 wide because the tabs were not laid out yet, the update is tried once
     * more after 1000 ms.
     */
    public void scrollToCurrent() {
        if (hasPendingFocus && tabSelector != null) {
            hasPendingFocus = false;

            onScrollChanged(0, 0, 0, 0);
            if (indicatorWidth == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onScrollChanged(0, 0, 0, 0);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onScrollChanged(final int left, int up, int right, int down) {
        if (tabSelector != null)
            updateIndicatorPosition(tabSelector.getScrollPosition(), (float) tabSelector.getScrollOffset());
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollStop() {
        // After a tap, the row waits until scrolling stops and then glides to the new current tab.
        if (pendingScroll)
            scrollToTab(tabSelector.getCurrentIndex(), 0, true);
        pendingScroll = false;
        if (clickedIndex >= 0) {
            CategoryTabItem clicked = (CategoryTabItem) tabContainer.getChildAt(clickedIndex);
            if (clicked != null) {
                clicked.resetHighlight();
            }
            clickedIndex = -1;
        }
    }

    /**
     * position is used as a child index; a position with no child throws NullPointerException on
     * the cast call.
     */
    @Override
    public void onCategoryRenamed(String tabName, String channelDesc, int position) {
        ((CategoryTabItem) tabContainer.getChildAt(position)).setText(channelDesc);
    }

    @Override
    public void onCategoryAdded(AdSourceType channel, int idx) {
        // Channels that are not displayed get no tab, and additions that arrive before bindViews
        // are dropped.
        if (!channel.isDisplayed() || tabContainer == null)
            return;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CategoryTabItem tab = (CategoryTabItem) inflater.inflate(R.layout.category_tab_item, null);
        // The number is the child count before insertion, which matches the tab's position only
        // when tabs are appended at the end.
        tab.setNumber(tabContainer.getChildCount());
        tab.setText(channel.getDisplayName());
        tab.setCategoryName(channel.getName());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryTabItem clickedTab = (CategoryTabItem) v;
                // Tapping the tab that is already current does nothing.
                if (tabSelector.getCurrentIndex() != clickedTab.getNumber()) {
                    ValueAnimator animator;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The target scroll centres the tapped tab. For example, a tab at left 400
                        // and 100 wide in a 500px bar gives 400 - 200 = 200. The indicator is
                        // refreshed on every frame.
                        animator = ValueAnimator.ofInt(scrollView.getScrollX(), clickedTab.getLeft() - ((getWidth() - clickedTab.getWidth()) / 2));
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                scrollView.scrollTo((int) animation.getAnimatedValue(), 0);
                                updateIndicatorPosition(tabSelector.getScrollPosition(), (float) tabSelector.getScrollOffset());
                            }
                        });
                    } else
                        animator = ValueAnimator.ofInt(0, 100);
                    animator.setDuration(200).start();

                    FragmentHost host = (FragmentHost) getContext();
                    // These are set before setCurrent so that page-scroll callbacks caused by the
                    // switch do not drag the row, and so the tapped tab's highlight is reset on
                    // stop.
                    pendingScroll = true;
                    clickedIndex = clickedTab.getNumber();
                    host.setCurrent(clickedTab.getNumber());
                }
            }
        });

        tabContainer.addView(tab, idx);

        // 第1个分类,建立指示器
        if (tabContainer.getChildCount() == 1) {
            indicatorOffset = 0;
            indicatorWidth = tab.getWidth();
            updateIndicator();
            tab.prepareMeasure(true);
        }
    }

    @Override
    public void onCategoryReady(int idx) {
        // Once the current category is ready, its tab's highlight is sized to its natural text
        // width. When category 0 is ready, the row scrolls back to the start.
        if (idx == TabSelector.getInstance().getCurrentIndex()) {
            CategoryTabItem newCurrent = (CategoryTabItem) tabContainer.getChildAt(idx);
            newCurrent.prepareMeasure(true);
        }
        if (idx == 0)
            scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onPageScrolled(int position, double offset) {
        // While a tap is pending the row is not moved, but the highlights and the indicator still
        // follow the page.
        if (tabContainer.getChildAt(position) != null) {
            if (!pendingScroll)
                scrollToTab(position, offset, false);
            onPageScrollChanged(tabSelector.getCurrentIndex(), position, (float) offset, tabSelector.isForward());
        }
    }

    @Override
    public void onCategoriesCleared(boolean keepNaviTab) {
        // With keepNaviTab the first child is taken out, everything is removed, and that child is
        // added back alone.
        if (keepNaviTab) {
            View naviTab = tabContainer.getChildAt(0);
            tabContainer.removeAllViews();
            tabContainer.addView(naviTab);
        } else
            tabContainer.removeAllViews();
    }

    /**
     * A negative index falls back to the current page. Offset and width are interpolated toward
     * the next tab. For example: left 200, scrollX 50, width 100, next width 140, offset 0.25
     * gives offset 150 + 25 = 175 and width 100 + 40 * 0.25 = 110.
     */
    protected void updateIndicatorPosition(int idx, float offset) {
        if (idx < 0)
            idx = tabSelector.getCurrentIndex();
        View child = tabContainer.getChildAt(idx);
        if (child != null) {
            int scrollX = scrollView.getScrollX();
            int nextWidth = 0;
            // With no next tab, nextWidth stays 0, so the indicator narrows toward zero as the
            // offset grows.
            if (offset > 0) {
                View nextChild = tabContainer.getChildAt(idx + 1);
                if (nextChild != null)
                    nextWidth = nextChild.getWidth();
            }
            int width = child.getWidth();
            indicatorOffset = child.getLeft() - scrollX + width * offset;
            indicatorWidth = width + (nextWidth - width) * offset;

            updateIndicator();
            invalidate();
        }
    }

    @Override
    public void onCurrentChanged(int from, int to) {
        // If from has no tab, the to tab is not marked current either.
        CategoryTabItem fromTab = (CategoryTabItem) tabContainer.getChildAt(from);
        if (fromTab != null) {
            fromTab.setIsCurrent(false);
            ((CategoryTabItem) tabContainer.getChildAt(to)).setIsCurrent(true);
        }
    }

    protected void onPageScrollChanged(int current, int position, float offset, boolean forward) {
        int begin, end;
        // Forward clears current..position-1 and backward clears position+2..current, so stale highlights
        // go while the entering and leaving tabs are redrawn below.
        if (forward) {
            begin = current;
            end = position - 1;
        } else {
            begin = position + 2;
            end = current;
        }
        // The loop is bounded by the child count and is empty when begin exceeds end. For example,
        // going forward from current 1 to position 3 clears tabs 1 and 2.
        for (int i = begin; i <= end && i < tabContainer.getChildCount(); ++i) {
            CategoryTabItem child = (CategoryTabItem) tabContainer.getChildAt(i);
            if (child != null)
                child.resetHighlight();
        }
        // The entering tab grows its highlight through updateHighlightFromPage, and the leaving
        // tab shrinks its own through updateHighlight.
        int entering = tabSelector.getEnteringIndex(), leaving = tabSelector.getLeavingIndex();
        if (entering >= 0 && entering < tabContainer.getChildCount()) {
            CategoryTabItem tabItem = (CategoryTabItem) tabContainer.getChildAt(entering);
            tabItem.updateHighlightFromPage(forward, position, offset);
        }
        if (leaving >= 0 && leaving < tabContainer.getChildCount()) {
            CategoryTabItem tabItem = (CategoryTabItem) tabContainer.getChildAt(leaving);
            tabItem.updateHighlight(forward, position, offset);
        }

        updateIndicatorPosition(position, offset);
        invalidate();
    }

    /**
     * Id of the channel whose tab is current (the category editor marks that card). A channel's id
     * is its name (CategoryInfo).
     */
    public String getCurrentCategoryId() {
        return CategoryPagerAdapter.getInstance().getCategory(tabSelector.getCurrentIndex()).getName();
    }

    /**
     * Moves to the channel at that position, as a tab tap does.
     */
    public void setCurrentPosition(int position) {
        ((FragmentHost) getContext()).setCurrent(position);
    }

    /**
     * Returns the child at the current page index; the assert checks that this tab is flagged as
     * current.
     */
    public CategoryTabItem getCurrentItem() {
        CategoryTabItem currentItem = (CategoryTabItem) tabContainer.getChildAt(tabSelector.getCurrentIndex());
        assert currentItem.isCurrent();
        return currentItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Gaining focus tries the one-time scroll to the current tab.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus)
            scrollToCurrent();
    }
}

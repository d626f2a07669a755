/*
 * Keeps the selected channels as AdSourceType entries and relays paging between the pager and the
 * tab bar. The entry at position i is built with index i. A page change runs beginSelectChange,
 * then syncScroll for each scroll step, then endSelectChange. Only endSelectChange commits the
 * target in TabSelector and notifies both sides, and only when the index really changes.
 * loadCategories rebuilds everything from CategoryManager, both on demand and whenever a tab bar
 * registers.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.category.CategoryInfo;
import com.evrovan.se.sogouhotspot.category.CategoryManager;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the main screen, loaded from CategoryManager, and the bridge between the pager
 * and the tab bar: the news container reports paging here, this keeps TabSelector up to date and
 * tells the tab bar (NewsListListener).
 */
public class CategoryPagerAdapter {

    /**
     * What the news container (the pager side) hears.
     */
    public interface CategoryListener {
        void selectPage(int index);

        void onChannelChanged(AdSourceType categoryInfo, int index);

        void onCategoryUpdated(String oldCategory, String newCategory, int index);

        void onRefreshRequested(boolean isProgramatic);

        void onPageHidden();

        void onPageLoaded();

        void onPageSizeChanged(int width, int height);

        void onVideoPageScrolled(int position, double screenLeft);
    }

    /**
     * Channels that get the video page in main mode (see NewsContainerLayout.instantiatePage).
     */
    private static final String[] VIDEO_CATEGORIES = {"大图视频", "推荐"};

    /**
     * Made on the first getInstance call; its constructor already reads the channels.
     */
    private static CategoryPagerAdapter instance;

    /**
     * Cleared and refilled in place by readCategories, in CategoryManager's order.
     */
    private final List<AdSourceType> categories = new ArrayList<AdSourceType>();
    private final TabSelector tabSelector = TabSelector.getInstance();
    private CategoryListener listener;
    private NewsListListener newsListListener;

    private CategoryPagerAdapter() {
        readCategories();
    }

    public static CategoryPagerAdapter getInstance() {
        if (instance == null) {
            instance = new CategoryPagerAdapter();
        }
        return instance;
    }

    private void readCategories() {
        categories.clear();
        for (CategoryInfo info : CategoryManager.getInstance().getSelectedCategories()) {
            // The index passed is the list size before the add, so the channels get 0, 1, 2… in
            // order.
            categories.add(new AdSourceType(info.getName(), categories.size(), info.getDisplayName(), 1,
                    info.getRequestName(), ""));
        }
    }

    /**
     * Reads the selected channels again (after the editor saved them), rebuilds the tabs and asks
     * the pager to rebuild its pages. The current channel is kept when it still exists.
     */
    public void loadCategories() {
        readCategories();
        // Clamps the old index to the new list. With 5 channels before and 3 after, index 4
        // becomes 2; with no channels left, Math.max turns -1 into 0.
        int current = tabSelector.getCurrentIndex();
        if (current >= categories.size())
            current = Math.max(0, categories.size() - 1);
        tabSelector.setCurrentIndex(current);
        // The tab bar is rebuilt in passes: clear, add every channel, then mark each one ready.
        // Every tab therefore exists before any is marked ready.
        if (newsListListener != null) {
            newsListListener.onCategoriesCleared(false);
            for (int i = 0; i < categories.size(); i++) {
                newsListListener.onCategoryAdded(categories.get(i), i);
            }
            for (int i = 0; i < categories.size(); i++) {
                newsListListener.onCategoryReady(i);
            }
            // Marks the current tab on the fresh tab row.
            if (current < categories.size())
                newsListListener.onCurrentChanged(current, current);
        }
        // Runs even when no tab bar is registered; true marks the refresh as programmatic.
        if (listener != null)
            listener.onRefreshRequested(true);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the tab bar; it gets the current channels at once.
     */
    public void setNewsListListener(NewsListListener newsListListener) {
        this.newsListListener = newsListListener;
        // Registering also re-reads CategoryManager and asks the pager listener for a refresh, so
        // it has side effects beyond the tab bar.
        loadCategories();
    }

    public int getCount() {
        return categories.size();
    }

    public int getCategoryCount() {
        return categories.size();
    }

    /**
     * Null for an index out of range.
     */
    public AdSourceType getCategory(int index) {
        if (index < 0 || index >= categories.size())
            return null;
        return categories.get(index);
    }

    public String getCategoryName(int index) {
        AdSourceType category = getCategory(index);
        return category == null ? null : category.getName();
    }

    /**
     * The first channel is the home channel; empty when there are none.
     */
    public String getHomeCategoryName() {
        return categories.isEmpty() ? "" : categories.get(0).getName();
    }

    /**
     * Index of the channel with that name, -1 when it is not on the tab bar.
     */
    public int findCategoryIndex(String name) {
        // Linear scan by name; the first match wins. A null name matches nothing and gives -1.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals(name))
                return i;
        }
        return -1;
    }

    public AdSourceType findCategory(String name) {
        // An unknown name gives -1, which getCategory turns into null.
        return getCategory(findCategoryIndex(name));
    }

    public boolean hasVideoCategory() {
        // True as soon as either name in VIDEO_CATEGORIES is among the selected channels.
        for (String name : VIDEO_CATEGORIES) {
            if (findCategoryIndex(name) >= 0)
                return true;
        }
        return false;
    }

    /**
     * Moves the pager to the channel (through the news container).
     */
    public void setCurrent(int index) {
        // TabSelector is not touched here; the current index is committed only by endSelectChange
        // or loadCategories.
        if (listener != null && index >= 0 && index < categories.size())
            listener.selectPage(index);
    }

    public boolean isSelectChanging() {
        return tabSelector.isChanging();
    }

    /**
     * target is -1 while the user drags, as the destination is not known yet.
     */
    public void beginSelectChange(boolean smooth, int position, int target, float offset) {
        // Only target reaches TabSelector; smooth, position and offset are not used.
        tabSelector.beginChange(target);
    }

    public void syncScroll(int position, float offset) {
        // Both TabSelector and the tab bar follow every scroll step; the pager listener is not
        // told.
        tabSelector.sync(position, offset);
        if (newsListListener != null)
            newsListListener.onPageScrolled(position, offset);
    }

    public void endSelectChange() {
        int from = tabSelector.getCurrentIndex();
        // endChange gives the settled page. An index past the end is pulled back to the last
        // channel, so 7 with 5 channels becomes 4.
        int to = tabSelector.endChange();
        if (to >= categories.size())
            to = categories.size() - 1;
        // Nothing is committed or announced when the list is empty (to is then -1) or the page did
        // not change, so each real change is reported once.
        if (to < 0 || to == from)
            return;
        // Set before the listeners run, so a listener that reads getCurrentIndex already sees the
        // new channel.
        tabSelector.setCurrentIndex(to);
        if (newsListListener != null)
            newsListListener.onCurrentChanged(from, to);
        if (listener != null)
            listener.onChannelChanged(categories.get(to), to);
    }
}

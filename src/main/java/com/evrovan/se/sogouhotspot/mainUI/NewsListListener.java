/*
 * Declares only the events; the implementer decides how the tab bar reacts to each one.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;

/**
 * What the category tab bar hears from CategoryPagerAdapter: channels loaded or renamed, pager
 * scrolling and the current channel changing.
 */
public interface NewsListListener {
    void onCategoryRenamed(String tabName, String channelDesc, int position);

    void onCategoryAdded(AdSourceType channel, int idx);

    void onCategoryReady(int idx);

    void onPageScrolled(int position, double offset);

    void onCategoriesCleared(boolean keepNaviTab);

    void onCurrentChanged(int from, int to);
}

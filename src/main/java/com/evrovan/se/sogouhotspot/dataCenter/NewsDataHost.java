/*
 * Lets list pages take the data manager and the row click handler from their hosting activity.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;

/**
 * Implemented by the activities that host news lists: they name the data source of their lists
 * and create the handler for row clicks.
 */
public interface NewsDataHost {
    NewsDataManager getNewsDataManager();

    ListStrategy createStrategy();
}

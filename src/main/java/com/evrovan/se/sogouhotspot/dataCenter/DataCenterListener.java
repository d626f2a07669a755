/*
 * Lets a list page ask its host activity whether the channel tabs are ready before it loads.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

/**
 * Implemented by the activities that host news lists. A list loads its data only once its host
 * reports that the channel tabs exist.
 */
public interface DataCenterListener {
    boolean hasCategoryTabs();
}

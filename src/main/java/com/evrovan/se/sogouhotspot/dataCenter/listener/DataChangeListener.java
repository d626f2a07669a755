/*
 * Declares a single no-argument callback; whoever implements it must fetch the data it needs
 * itself when called.
 */
package com.evrovan.se.sogouhotspot.dataCenter.listener;

/**
 * A page that redraws itself when its pager tells it the shown data may have changed (page
 * switches).
 */
public interface DataChangeListener {
    void onDataChanged();
}

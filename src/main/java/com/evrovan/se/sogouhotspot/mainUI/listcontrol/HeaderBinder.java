/*
 * A list hands itself to this callback whenever its header scrolls.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * A scroll listener of the older NewsListView that also follows its pull header.
 */
public interface HeaderBinder {
    void onHeaderScrolled(NewsListView list);
}

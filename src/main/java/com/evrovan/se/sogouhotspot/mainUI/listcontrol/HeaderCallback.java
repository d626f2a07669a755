/*
 * A header tells its owner, with this one callback, that it has finished.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * Told by NewsListViewHeader2 when the message after a refresh has been shown.
 */
public interface HeaderCallback {
    void onHeaderFinished();
}

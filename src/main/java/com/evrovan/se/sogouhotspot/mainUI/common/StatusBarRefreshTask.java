/*
 * Wraps a call to applyStatusBarStyle on one ActivityBase as a Runnable, so it can be queued and
 * run later on the view's thread.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

/**
 * Re-applies the status bar style of an ActivityBase, posted from onResume.
 */
class StatusBarRefreshTask implements Runnable {
    private final ActivityBase activity;

    StatusBarRefreshTask(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyStatusBarStyle();
    }
}

/*
 * Wraps one activity's applyStatusBarStyle call as a Runnable, so it can be queued and run after
 * the current work finishes.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

/**
 * Re-applies the status bar style of a FragmentActivityBase, posted from onResume.
 */
class FragmentStatusBarRefreshTask implements Runnable {
    private final FragmentActivityBase activity;

    FragmentStatusBarRefreshTask(FragmentActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyStatusBarStyle();
    }
}

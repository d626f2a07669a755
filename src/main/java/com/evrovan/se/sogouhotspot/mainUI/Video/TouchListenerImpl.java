/*
 * Maps surface gestures onto the shared player and the activity; it remembers the position when a
 * seek begins and applies the total drag offset once, when it ends.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * The player screen's answers to gestures on its surface: a tap shows the controls, a sideways
 * drag seeks by its length, a vertical one steps the volume.
 */
class TouchListenerImpl implements TouchListener {
    private final VideoPlayerBaseActivity activity;
    /**
     * The player's position in ms when the current seek drag began.
     */
    private int seekFrom;

    TouchListenerImpl(VideoPlayerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap() {
        activity.scheduleAutoHide();
    }

    @Override
    public void onSeekStart() {
        seekFrom = VideoPlayer.getInstance().getCurrentPosition();
    }

    @Override
    public void onSeekProgress(int delta) {
    }

    @Override
    public void onSeekEnd(int totalOffset) {
        // Clamped at zero: starting at 3000 ms and dragging back 5000 gives -2000, so the seek
        // goes to 0.
        VideoPlayer.getInstance().seekTo(Math.max(0, seekFrom + totalOffset));
        activity.scheduleAutoHide();
    }

    @Override
    public void onVerticalScroll(int step) {
        activity.stepVolume(step);
    }
}

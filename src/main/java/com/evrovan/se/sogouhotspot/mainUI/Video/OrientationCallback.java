/*
 * Receives orientation readings and, for the three orientations the player supports, stores the
 * new orientation on the activity and then applies it.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * Turns the orientations ScreenOrientation reads into the player screen's orientation. Reverse
 * portrait is no player orientation, so it changes nothing.
 */
public class OrientationCallback {
    private final VideoPlayerBaseActivity activity;

    public OrientationCallback(VideoPlayerBaseActivity activity) {
        this.activity = activity;
    }

    public void showPortrait() {
        show(OrientationState.POTRAIT);
    }

    public void showLandscape() {
        show(OrientationState.LANDSCAPE);
    }

    public void showReverseLandscape() {
        show(OrientationState.REVERSE_LANDSCAPE);
    }

    public void showReversePortrait() {
    }

    /**
     * The orientation is stored first and applied second; subclasses override this single point to
     * send every reading elsewhere, as VideoController does.
     */
    protected void show(OrientationState orientation) {
        activity.setOrientation(orientation);
        activity.applyOrientation();
    }
}

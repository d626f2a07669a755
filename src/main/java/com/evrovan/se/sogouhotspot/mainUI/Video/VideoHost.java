/*
 * The calls a VideoController makes into its screen: orientation turns, the paused check before
 * starting, idle after completion or error, and requests to close.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * A screen that hosts a VideoController and its player surface.
 */
public interface VideoHost {
    void onOrientationChanged(OrientationState orientationState);

    boolean isPaused();

    void onPlayerIdle();

    void onFinishRequested();

    VideoController getVideoController();

    boolean isVideoSupported();
}

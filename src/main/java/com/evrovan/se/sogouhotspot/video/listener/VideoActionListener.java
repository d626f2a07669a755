/*
 * The controller calls these from its play, completion and full-screen code; the boolean queries
 * let the screen decide how orientation changes act.
 */
package com.evrovan.se.sogouhotspot.video.listener;

import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerController;

/**
 * The screen around a player view, as its VideoPlayerController asks it: full screen in and out,
 * keeping the screen on, going back, the end of a video, and how the screen may turn.
 */
public interface VideoActionListener {
    /** Full screen sideways; lockLandscape keeps it sideways whichever way the device turns. */
    void enterFullScreen(boolean lockLandscape);

    /** Full screen upright, for a video taller than wide. */
    void onEnterFullScreen();

    void onExitFullScreen();

    void onBack();

    void onPlayComplete();

    /**
     * Turned on when playback starts with a view, and off when the video completes.
     */
    void setKeepScreenOn(boolean keepOn);

    /**
     * The player view's full-screen button calls toggleFullScreen on what this returns.
     */
    VideoPlayerController getPresenter();

    /** Whether turning the device sideways goes full screen. */
    boolean isAutoRotateEnabled();

    /** Whether full screen stays when the device turns upright. */
    boolean isFullScreenLocked();

    /** Whether the video goes on while the screen is in the background. */
    boolean isKeepAlive();
}

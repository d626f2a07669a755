/*
 * Callbacks for gestures on the surface: a tap, a seek drag reported as start, progress and end,
 * and vertical scroll steps.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * What SurfaceContainerRelativeLayout reports from the gestures on the player surface.
 */
public interface TouchListener {
    void onSingleTap();

    void onSeekStart();

    /** delta: horizontal movement in px times 100, read as milliseconds. */
    void onSeekProgress(int delta);

    void onSeekEnd(int totalOffset);

    /** step: +1 for a move up, -1 for a move down. */
    void onVerticalScroll(int step);
}

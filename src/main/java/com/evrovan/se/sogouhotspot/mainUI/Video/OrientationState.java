/*
 * Five orientation values used by the video screens, one of them the starting unknown state.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * Device orientation as the video screens see it; UNKOWN until the first reading.
 */
public enum OrientationState {
    UNKOWN,
    POTRAIT,
    REVERSE_POTRAIT,
    LANDSCAPE,
    REVERSE_LANDSCAPE
}

/*
 * Portrait controls whose screen button locks out portrait sensor readings and switches the
 * activity to landscape.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * The controls in portrait: the screen button turns the player to landscape, held there until the
 * device has been turned upright and sideways again.
 */
public class PortraitFragment extends VideoFragment {

    public static PortraitFragment newInstance(boolean local) {
        PortraitFragment fragment = new PortraitFragment();
        fragment.setArguments(arguments(local));
        return fragment;
    }

    @Override
    protected void onScreenButton(VideoPlayerBaseActivity activity) {
        // Locked before turning, so a lingering upright sensor reading cannot turn the screen
        // straight back.
        OrientationLock.setPortraitLocked(true);
        activity.setOrientation(OrientationState.LANDSCAPE);
        activity.applyOrientation();
    }
}

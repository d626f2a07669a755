/*
 * Builds the landscape control fragment with the shared VideoFragment arguments and routes the
 * screen button back to portrait through the activity.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * The controls in landscape: the screen button returns to portrait.
 */
public class LandscapeFragment extends VideoFragment {

    public static LandscapeFragment newInstance(boolean local) {
        LandscapeFragment fragment = new LandscapeFragment();
        // The arguments come from VideoFragment.arguments, so both orientations read the local
        // flag the same way.
        fragment.setArguments(arguments(local));
        return fragment;
    }

    @Override
    protected void onScreenButton(VideoPlayerBaseActivity activity) {
        activity.onReturnToPortrait();
    }
}

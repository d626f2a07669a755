/*
 * Takes every control and the screen button from LandscapeFragment; only the class its factory
 * creates differs.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * The landscape controls, for the device turned the other way round.
 */
public class ReverseLandscapeFragment extends LandscapeFragment {

    public static ReverseLandscapeFragment newInstance(boolean local) {
        ReverseLandscapeFragment fragment = new ReverseLandscapeFragment();
        fragment.setArguments(arguments(local));
        return fragment;
    }
}

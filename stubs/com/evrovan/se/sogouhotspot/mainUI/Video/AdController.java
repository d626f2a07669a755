package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.app.Activity;

/**
 * Stand-in for the ad SDK of the player screen, which plays an ad before the video: no ad service
 * is reached here, so no ad is ever served and the video plays at once.
 */
public class AdController {

    public static AdController bind(Activity activity) {
        return new AdController();
    }

    public boolean shouldPlayVideo() {
        return true;
    }

    public boolean isAdFinished() {
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}

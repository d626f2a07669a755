/*
 * Accepts playback over mobile data by starting an asynchronous prepare on the activity's player;
 * what happens next is driven by the prepared broadcast.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.DialogInterface;

/**
 * "Play" on the mobile-data question: the video loads and plays.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    private final VideoPlayerBaseActivity activity;

    PositiveClickListener(VideoPlayerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.videoPlayer.prepareAsync();
    }
}

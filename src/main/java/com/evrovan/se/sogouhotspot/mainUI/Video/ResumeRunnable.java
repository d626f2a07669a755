/*
 * A task the detail page can post that makes its player surface view visible when it runs.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.view.View;

import com.evrovan.se.sogouhotspot.R;

/**
 * Shows the player surface again that the detail page hid when it was paused.
 */
class ResumeRunnable implements Runnable {
    private final VideoDetailActivity activity;

    ResumeRunnable(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.video_player_surface).setVisibility(View.VISIBLE);
    }
}

/*
 * Handles a refusal of the mobile-data question, by the negative button or by cancelling the
 * dialog. Both routes end in onCancel, which stops the shared player and switches the current
 * controls to the paused look.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.DialogInterface;

/**
 * "Cancel" on the mobile-data question: the video stays stopped; play asks again.
 */
class NegativeClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final VideoPlayerBaseActivity activity;

    NegativeClickListener(VideoPlayerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onCancel(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.videoPlayer.stop();
        ((VideoFragment) activity.currentFragment).showPausedState();
    }
}

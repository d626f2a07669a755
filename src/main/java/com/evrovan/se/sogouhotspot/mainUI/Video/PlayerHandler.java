/*
 * Runs the player screen's delayed steps, dispatching on the message code either to the activity's
 * current controls or to the activity itself.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The player screen's timed steps: 10 hides the controls, 11 plays the video that replaced the
 * last one, 12 turns and sizes the screen once its surface is ready. 13 (the ad's tick) and 14
 * (the downloads' quality) have nothing behind them here.
 */
class PlayerHandler extends Handler {
    private final VideoPlayerBaseActivity activity;

    PlayerHandler(VideoPlayerBaseActivity activity) {
        // Bound to the main looper, so every step touches views on the UI thread wherever the
        // message was posted from.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            ((VideoFragment) activity.currentFragment).hidePanel();
        } else if (msg.what == 11) {
            activity.initVideoPlayer(null);
        } else if (msg.what == 12) {
            activity.applyOrientation();
        }
    }
}

/*
 * Forwards every broadcast it receives, player events and network changes alike, to the activity
 * with its action and full intent, so all decisions are made there.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the player's broadcasts and the network changes to the player screen.
 */
class PlayerReceiver extends BroadcastReceiver {
    private final VideoPlayerBaseActivity activity;

    PlayerReceiver(VideoPlayerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onBroadcastReceived(intent.getAction(), intent);
    }
}

/*
 * First-run startup action whose applyToIntent always writes the channel to gotoChannel, replacing
 * any value already there.
 */
package com.evrovan.toptennews.startup;

import android.content.Intent;

public class SwitchChannelAction extends StartupAction {

    private String channel;

    protected SwitchChannelAction(long effFrom, long expire, String channel) {
        super(ActionType.SwitchChannel, effFrom, expire, LaunchPhase.FirstRun);
        this.channel = channel;
    }

    @Override
    public void applyToIntent(Intent intent) {
        intent.putExtra("gotoChannel", channel);
    }
}

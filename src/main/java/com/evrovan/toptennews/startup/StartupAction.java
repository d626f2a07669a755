/*
 * Base for an action that writes extras into a launch intent. Each action has a type, a launch
 * phase and an optional time window, and isActive decides from these whether it applies now.
 */
package com.evrovan.toptennews.startup;

import android.content.Intent;

import com.evrovan.toptennews.utils.prefs.BoolPrefs;

import java.util.Date;

public abstract class StartupAction {

    public enum ActionType {
        Goto_Detail_News, SwitchChannel
    }

    public enum LaunchPhase {
        FirstRun
    }

    private ActionType type;
    private LaunchPhase phase;
    private long effectiveFrom;
    private long expiresAt;

    protected StartupAction(ActionType type, long effFrom, long expire, LaunchPhase phase) {
        this.type = type;
        this.phase = phase;
        this.effectiveFrom = effFrom;
        this.expiresAt = expire;
    }

    // Active inside the optional [effectiveFrom, expiresAt) window; first-run actions only during the first start
    public boolean isActive() {
        long now = (new Date()).getTime();
        // Non-positive bounds are open, so the parser's -1 defaults leave only the first-start
        // check. With exp 5000 and now 5000, the action is already expired.
        return  (effectiveFrom <= 0 || now >= effectiveFrom)
                && (expiresAt <= 0 || now < expiresAt)
                && (phase != LaunchPhase.FirstRun || BoolPrefs.getInstance().get(BoolPrefs.Key.DuringFirstStart));
    }

    public abstract void applyToIntent(Intent intent);
}

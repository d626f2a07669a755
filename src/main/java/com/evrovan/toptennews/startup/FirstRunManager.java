/*
 * Lazily created singleton; markFirstRunDone clears DuringFirstStart, after which
 * StartupAction.isActive rejects first-run actions.
 */
package com.evrovan.toptennews.startup;

import com.evrovan.toptennews.utils.prefs.BoolPrefs;

public class FirstRunManager {
    private static FirstRunManager instance = null;

    public static FirstRunManager getInstance() {
        if (instance == null) {
            instance = new FirstRunManager();
        }
        return instance;
    }

    public void markFirstRunDone() {
        BoolPrefs.getInstance().set(BoolPrefs.Key.DuringFirstStart, false);
    }

}

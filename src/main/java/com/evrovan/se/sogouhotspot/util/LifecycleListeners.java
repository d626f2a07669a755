/*
 * register and unregister add an activity to, and remove it from, a shared set under the
 * instance's lock. Adding twice keeps one entry, and removing an absent activity does nothing.
 */
package com.evrovan.se.sogouhotspot.util;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The activities that are started now (between onStart and onStop) and registered themselves.
 * Weak keys, so an activity that never unregisters is not kept alive.
 */
public class LifecycleListeners {
    private static final LifecycleListeners instance = new LifecycleListeners();

    /**
     * A set view over a WeakHashMap, whose Boolean values only mark membership.
     */
    private final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static LifecycleListeners getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        started.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        started.remove(activity);
    }
}

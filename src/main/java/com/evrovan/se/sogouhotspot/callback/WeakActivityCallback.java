/*
 * Holds an activity through a WeakReference, so code that answers later can check whether the page
 * still exists before touching it.
 */
package com.evrovan.se.sogouhotspot.callback;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A callback that holds its activity weakly, so a late answer does not keep a closed page alive.
 */
public class WeakActivityCallback<T extends Activity> {
    private final WeakReference<T> ref;

    public WeakActivityCallback(T activity) {
        ref = new WeakReference<>(activity);
    }

    /** Null once the activity is gone. */
    public T getActivity() {
        return ref.get();
    }

    /**
     * Reads the same reference as getActivity(); both return null once the activity has been
     * collected.
     */
    public T getTarget() {
        return ref.get();
    }
}

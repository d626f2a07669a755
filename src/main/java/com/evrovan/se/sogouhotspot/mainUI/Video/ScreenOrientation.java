/*
 * Sorts OrientationEventListener degrees into four buckets: portrait (0–30 and 330–360), reverse
 * landscape (60–120), reverse portrait (150–210) and landscape (240–300). Readings in the gaps
 * between buckets change nothing. Two flags in OrientationLock filter readings: portrait readings
 * are dropped while portrait is locked, and landscape readings while landscape is locked. An
 * accepted reading of one kind clears the other kind's lock. When firstDetect is set, the first
 * accepted reading only records the state and makes no callback.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Maps sensor angles to four orientation states. It notifies the callback only on a change, and
 * only when its context is a VideoDetailActivity or a VideoPlayerBaseActivity.
 */
public class ScreenOrientation extends OrientationEventListener {
    private OrientationState currentOrientation = OrientationState.UNKOWN;
    /**
     * With the one-argument constructor, listener and context both stay null; context then matches
     * neither activity class, so every reading is ignored.
     */
    private OrientationCallback listener;
    private Context context;
    /**
     * This flag is only stored and read back; onOrientationChanged does not consult it.
     */
    private boolean orientationLocked = false;
    private boolean firstDetect = false;

    public ScreenOrientation(Context context) {
        super(context);
    }

    public ScreenOrientation(Context context, int rate, OrientationCallback listener) {
        super(context, rate);
        this.listener = listener;
        this.context = context;
    }

    public void enableIfSupported() {
        // On a device without a usable sensor, nothing is enabled and the lock flag is left as it
        // was.
        if (canDetectOrientation()) {
            enable();
            setOrientationLocked(false);
        }
    }

    /**
     * Stops sensor readings and records whether orientation now counts as locked.
     */
    public void stopListening(boolean orientationLocked) {
        disable();
        setOrientationLocked(orientationLocked);
    }

    public void setOrientationLocked(boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    public boolean isOrientationLocked() {
        return this.orientationLocked;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            enable();
        } else {
            disable();
        }
    }

    /**
     * The user went back to portrait by hand: landscape readings are ignored until the device has
     * been upright once.
     */
    public void reset() {
        OrientationLock.setPortraitLocked(false);
        // An upright reading clears this lock again, through the portrait branch of
        // onOrientationChanged.
        OrientationLock.setLandscapeLocked(true);
    }

    public void setFirstDetect(boolean firstDetect) {
        this.firstDetect = firstDetect;
    }

    public boolean isFirstDetect() {
        return this.firstDetect;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (VideoDetailActivity.class.isInstance(context) || VideoPlayerBaseActivity.class.isInstance(context)) {
            // A device lying flat reports ORIENTATION_UNKNOWN (-1), which falls in no range and is
            // ignored.
            if ((orientation >= 0 && orientation <= 30) || (orientation >= 330 && orientation <= 360)) {
                // For example, with firstDetect set and the state UNKOWN, a reading of 10 sets
                // POTRAIT without a callback; a later reading of 270 then calls showLandscape if
                // landscape is unlocked.
                if (!OrientationLock.isPortraitLocked()) {
                    /// unlock landscape locking
                    OrientationLock.setLandscapeLocked(false);
                    /// notify
                    if (isFirstDetect() && currentOrientation == OrientationState.UNKOWN) {
                        currentOrientation = OrientationState.POTRAIT;
                    } else if (currentOrientation != OrientationState.POTRAIT) {
                        currentOrientation = OrientationState.POTRAIT;
                        listener.showPortrait();
                    }
                }
            } else if ((orientation >= 60 && orientation <= 120)) {
                if (!OrientationLock.isLandscapeLocked()) {
                    /// unlock portrait locking
                    OrientationLock.setPortraitLocked(false);
                    /// notify
                    if (isFirstDetect() && currentOrientation == OrientationState.UNKOWN) {
                        currentOrientation = OrientationState.REVERSE_LANDSCAPE;
                    } else if (currentOrientation != OrientationState.REVERSE_LANDSCAPE) {
                        currentOrientation = OrientationState.REVERSE_LANDSCAPE;
                        listener.showReverseLandscape();
                    }
                }
            } else if (orientation >= 150 && orientation <= 210) {
                // Reverse portrait is not filtered by any lock, and it does not change any lock.
                if (isFirstDetect() && currentOrientation == OrientationState.UNKOWN) {
                    currentOrientation = OrientationState.REVERSE_POTRAIT;
                } else if (currentOrientation != OrientationState.REVERSE_POTRAIT) {
                    currentOrientation = OrientationState.REVERSE_POTRAIT;
                    listener.showReversePortrait();
                }
            } else if (orientation >= 240 && orientation <= 300) {
                if (!OrientationLock.isLandscapeLocked()) {
                    /// unlock portrait locking
                    OrientationLock.setPortraitLocked(false);
                    /// notify
                    if (isFirstDetect() && currentOrientation == OrientationState.UNKOWN) {
                        currentOrientation = OrientationState.LANDSCAPE;
                    } else if (currentOrientation != OrientationState.LANDSCAPE) {
                        currentOrientation = OrientationState.LANDSCAPE;
                        listener.showLandscape();
                    }
                }
            }
        }
    }
}

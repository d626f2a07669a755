/*
 * Holds two process-wide flags, one per orientation, that the screen button sets and orientation
 * handling reads and clears; being static, they outlast any one activity.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * Orientations the user left by hand while the device still pointed that way: the sensor's
 * readings of a locked orientation are ignored until the device has turned the other way
 * (ScreenOrientation clears the lock then).
 */
public class OrientationLock {
    /**
     * Set by PortraitFragment when its button forces landscape.
     */
    private static boolean portraitLocked;
    private static boolean landscapeLocked;

    public static boolean isPortraitLocked() {
        return portraitLocked;
    }

    public static void setPortraitLocked(boolean locked) {
        portraitLocked = locked;
    }

    public static boolean isLandscapeLocked() {
        return landscapeLocked;
    }

    public static void setLandscapeLocked(boolean locked) {
        landscapeLocked = locked;
    }
}

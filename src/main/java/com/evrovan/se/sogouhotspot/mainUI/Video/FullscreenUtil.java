/*
 * Keeps the flag in one static field that every screen of the process shares.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * Whether the user left full screen by hand (back in landscape) rather than by turning the device.
 */
public class FullscreenUtil {
    private static boolean userExited;

    public static void setUserExited(boolean exited) {
        userExited = exited;
    }
}

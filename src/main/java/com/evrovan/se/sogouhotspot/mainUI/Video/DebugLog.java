/*
 * Sends each message unchanged to Logger.d under the given tag.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import com.evrovan.se.sogouhotspot.Util.Logger;

/**
 * Debug logging of the video screens, through the app's Logger.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }
}

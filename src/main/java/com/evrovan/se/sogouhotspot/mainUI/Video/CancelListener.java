/*
 * Acts exactly like NegativeClickListener for the given activity and adds nothing of its own.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

/**
 * Back on the mobile-data question: the same as "Cancel".
 */
class CancelListener extends NegativeClickListener {

    CancelListener(VideoPlayerBaseActivity activity) {
        super(activity);
    }
}

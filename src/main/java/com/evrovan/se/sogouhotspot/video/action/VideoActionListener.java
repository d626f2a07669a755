/*
 * Lets code reach an activity's VideoPlayerController without knowing the activity's class.
 */
package com.evrovan.se.sogouhotspot.video.action;

import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerController;

/**
 * An activity that hosts the inline video player of its lists.
 */
public interface VideoActionListener {
    VideoPlayerController getVideoPlayerController();
}

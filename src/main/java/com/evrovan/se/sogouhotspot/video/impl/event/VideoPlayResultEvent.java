/*
 * Carries the requested source itself, so a subscriber can tell which request the result belongs
 * to.
 */
package com.evrovan.se.sogouhotspot.video.impl.event;

import com.evrovan.se.sogouhotspot.video.source.VideoSource;

/**
 * Posted on the bus when a play request has started (success) or failed.
 */
public class VideoPlayResultEvent {
    public final VideoSource request;
    public final boolean success;

    public VideoPlayResultEvent(VideoSource request, boolean success) {
        this.request = request;
        this.success = success;
    }
}

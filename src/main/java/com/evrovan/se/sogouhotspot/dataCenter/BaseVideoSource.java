/*
 * Base for video sources that carry where their follow-up video should come from; subclasses hand
 * that choice on when they build the next source.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import com.evrovan.se.sogouhotspot.video.source.VideoSource;

/**
 * A playable source that knows where its next video comes from.
 */
public abstract class BaseVideoSource implements VideoSource {
    /** Where "play next" takes its video from: List = the next video row of the same list. */
    public enum PlayNextSource {
        List
    }

    protected final PlayNextSource playNextSource;

    protected BaseVideoSource(PlayNextSource playNextSource) {
        this.playNextSource = playNextSource;
    }
}

package com.evrovan.se.sogouhotspot.video.source;

/**
 * Something the player can play: its address, and where it sits in its list so the player can
 * go on to the next one.
 */
public interface VideoSource {
    String getVideoUrl();

    /**
     * The one after this in its list, or null at the end.
     */
    VideoSource getNextSource();

    String getItemId();

    int getPosition();

    /**
     * Told by the player when this source has played to its end.
     */
    void onPlayComplete();
}

/*
 * The controller reads the video address and, when it has a view, the title and cover, and tells
 * the source when it ends. The other defaults return null, 0 or -1, so a simple source needs to
 * implement only the address and the next video.
 */
package com.evrovan.se.sogouhotspot.video.source;

import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;

/**
 * Something the player can play: its address, what the player view shows of it, and where it sits
 * in its list so the player can go on to the next one. A source that has no value for a member
 * keeps its default.
 */
public interface VideoSource {
    /**
     * Handed to MediaPlayer.setDataSource; an address it can't open makes the play fail at once.
     */
    String getVideoUrl();

    /**
     * The one after this in its list, or null at the end.
     */
    VideoSource getNextVideo();

    /** The same as getNextVideo(), under the name the lists use. */
    default VideoSource getNextSource() {
        return getNextVideo();
    }

    default String getTitle() {
        return null;
    }

    default String getSubtitle() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default String getSource() {
        return null;
    }

    default String getCoverUrl() {
        return null;
    }

    /** The length in ms, once the player knows it. */
    default void setDuration(int duration) {
    }

    default int getDuration() {
        // The default setDuration drops the value, so this stays 0 unless both are overridden.
        return 0;
    }

    /** Where playing starts, in ms. */
    default int getCurrentPosition() {
        return 0;
    }

    default void seekTo(int msec) {
    }

    /** The screen that plays this source full screen, if it needs one of its own. */
    default Class<?> getPlayerClass() {
        return null;
    }

    /** What started this playback. */
    default void setPlayerListener(VideoPlayer.PlayerListener listener) {
    }

    default String getItemId() {
        return null;
    }

    default int getPosition() {
        // -1 by default, which lies outside every list index.
        return -1;
    }

    /**
     * Told by the player when this source has played to its end.
     */
    default void onPlayComplete() {
    }
}

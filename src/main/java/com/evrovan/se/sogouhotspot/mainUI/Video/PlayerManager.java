/*
 * A single process-wide holder for the video chosen for playback: opening screens set it,
 * VideoController.prepare reads it, and clear empties it.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;

/**
 * The video the player screens play. The screen that opens a player hands it over
 * (setPlayingVideo) before starting the player.
 */
public class PlayerManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final PlayerManager instance = new PlayerManager();

    private VideoInfo currentVideo;

    public static PlayerManager getInstance() {
        return instance;
    }

    /** Nothing to load: the video comes from the screen that opens the player. */
    public void init(Context context) {
    }

    public void clear() {
        currentVideo = null;
    }

    /**
     * Null before any video is set and after clear.
     */
    public VideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setPlayingVideo(VideoInfo video) {
        currentVideo = video;
    }
}

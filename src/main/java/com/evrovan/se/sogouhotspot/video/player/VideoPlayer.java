/*
 * Holds only two enums, whose constants are passed to stop and to sources as tags.
 */
package com.evrovan.se.sogouhotspot.video.player;

/**
 * Names shared by the players: what started a playback and why one was stopped.
 */
public class VideoPlayer {
    public enum PlayerListener {
        UserClick,
        StartPlayNext
    }

    public enum StopReason {
        PageClose,
        StopToPlayNext,
        StopPlayOnMobile
    }
}

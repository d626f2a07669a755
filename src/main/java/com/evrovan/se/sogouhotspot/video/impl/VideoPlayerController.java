package com.evrovan.se.sogouhotspot.video.impl;

import android.media.MediaPlayer;

import com.evrovan.se.sogouhotspot.video.impl.event.VideoPlayResultEvent;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.se.sogouhotspot.video.source.VideoSource;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one VideoSource at a time through a MediaPlayer and reports on the bus whether each
 * request started (VideoPlayResultEvent).
 */
public class VideoPlayerController {

    /**
     * The player's state as the list pages see it.
     */
    public static class PlayerState {
        private boolean fullScreen;
        private final Playlist playlist = new Playlist();

        public boolean isFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public Playlist getPlaylist() {
            return playlist;
        }
    }

    /**
     * List items are already loaded when the list asks for them, so an item is ready at once.
     */
    public static class Playlist {
        public void runOnItemReady(String itemId, Runnable runnable) {
            runnable.run();
        }
    }

    private final PlayerState state = new PlayerState();
    private MediaPlayer mediaPlayer;
    private VideoSource current;

    public PlayerState getPlayerState() {
        return state;
    }

    public void play(final VideoSource source) {
        release();
        current = source;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                EventBus.getDefault().post(new VideoPlayResultEvent(source, true));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                EventBus.getDefault().post(new VideoPlayResultEvent(source, false));
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (current == source) {
                    source.onPlayComplete();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(source.getVideoUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            EventBus.getDefault().post(new VideoPlayResultEvent(source, false));
        }
    }

    /**
     * Stops and releases the current playback; the list hides the player itself.
     */
    public void stop(boolean expectPlayNext, VideoPlayer.StopReason reason, boolean hidePlayer) {
        release();
        current = null;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

/*
 * play releases any previous MediaPlayer, builds a new one for the source and prepares it
 * asynchronously. Its listeners then start playback, post the result event, and tell the source
 * and the screen when the video ends. Full-screen state lives in PlayerState and is flipped by the
 * button or by orientation changes, each asking the screen to enter or leave full screen. Built
 * with the no-argument constructor, it has no view to draw on and does no view work.
 */
package com.evrovan.se.sogouhotspot.video.impl;

import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.video.impl.event.VideoPlayResultEvent;
import com.evrovan.se.sogouhotspot.video.listener.VideoActionListener;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.se.sogouhotspot.video.source.VideoSource;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one VideoSource at a time through a MediaPlayer and reports on the bus whether each
 * request started (VideoPlayResultEvent). With a player view (VideoPlayerAdapter) it plays on that
 * view, and its screen (VideoActionListener) goes full screen by the view's button or by turning
 * sideways; as the screen's delegate it releases the player with the screen.
 */
public class VideoPlayerController extends ActivityDelegate {

    /**
     * The player's state as the list pages see it.
     */
    public static class PlayerState {
        /**
         * Kept only here; no view or orientation is read back, so every full-screen change must go
         * through this controller.
         */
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
        /**
         * Runs the runnable at once on the calling thread, whatever itemId is.
         */
        public void runOnItemReady(String itemId, Runnable runnable) {
            runnable.run();
        }
    }

    private final PlayerState state = new PlayerState();
    private final VideoPlayerAdapter adapter;
    private final VideoActionListener listener;
    /**
     * Null when nothing plays; replaced by each play call and released by stop.
     */
    private MediaPlayer mediaPlayer;
    private VideoSource current;

    public VideoPlayerController() {
        this(null, null);
    }

    public VideoPlayerController(VideoPlayerAdapter adapter, VideoActionListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void play(final VideoSource source) {
        // Any previous player is released first, so one controller never plays two sources at
        // once.
        release();
        current = source;
        mediaPlayer = new MediaPlayer();
        // Each listener captures its own source, so the events name the request they belong to.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (adapter != null) {
                    adapter.onPlaying();
                    listener.setKeepScreenOn(true);
                }
                EventBus.getDefault().post(new VideoPlayResultEvent(source, true));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                EventBus.getDefault().post(new VideoPlayResultEvent(source, false));
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a source that is still current is told it ended, not one that a later play
                // replaced.
                if (current == source) {
                    source.onPlayComplete();
                }
                if (listener != null) {
                    listener.setKeepScreenOn(false);
                    listener.onPlayComplete();
                }
            }
        });
        if (adapter != null) {
            adapter.show(source);
            // The display is set before prepareAsync so the video frames go to the view's surface.
            mediaPlayer.setDisplay(adapter.getHolder());
        }
        try {
            mediaPlayer.setDataSource(source.getVideoUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad address or player state fails here synchronously, posting the failure event
            // before play returns.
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

    /** The view's full-screen button: full screen sideways, and back. */
    public void toggleFullScreen() {
        if (state.isFullScreen()) {
            listener.onExitFullScreen();
        } else {
            listener.enterFullScreen(true);
        }
        // Inverts whatever value was stored, after the screen call, so each button press flips the
        // state.
        state.setFullScreen(!state.isFullScreen());
    }

    /**
     * The screen turned (a Configuration orientation): sideways goes full screen where the screen
     * allows it, upright leaves it unless the screen holds it.
     */
    public void onOrientationChanged(int configOrientation) {
        // Sideways with full screen off and auto-rotate on enters full screen unlocked (false),
        // unlike the button, which locks it; sideways with auto-rotate off changes nothing.
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE && !state.isFullScreen()
                && listener.isAutoRotateEnabled()) {
            listener.enterFullScreen(false);
            state.setFullScreen(true);
        } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT && state.isFullScreen()
                && !listener.isFullScreenLocked()) {
            listener.onExitFullScreen();
            state.setFullScreen(false);
        }
    }

    @Override
    public void onDestroy() {
        // The screen closing stops playback with reason PageClose, which releases the player.
        stop(false, VideoPlayer.StopReason.PageClose, true);
    }

    private void release() {
        // The null check lets release run when nothing plays, and nulling the field afterwards
        // keeps a released player from being used or released again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

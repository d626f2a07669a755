/*
 * Drives a MediaPlayer of its own for one host screen, separate from the shared VideoPlayer. The
 * host calls init, then setSurfaceView, and for a detail page prepare before initialize; without
 * prepare, videoUrl stays null and initialize only creates a player with no video. The surface
 * callbacks and initialize both hand the surface to the player, so their order does not matter.
 * Across a stop, stoppedAt and resumeAt carry the position so that resume can go on; destroy
 * detaches the surface, releases the player and drops the activity and host.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.evrovan.se.sogouhotspot.Util.Logger;

/**
 * Owns one screen's MediaPlayer and hands it the PlayerSurfaceView's surface; follows the host's
 * lifecycle (pause, resume, stop, destroy) and its full screen state. A detail page (prepare) plays
 * the video PlayerManager holds and turns with the device: sideways is full screen.
 */
public class VideoController implements SurfaceHolder.Callback {
    /**
     * Log tag for player errors.
     */
    private final String tag;
    private Activity activity;
    private VideoHost host;
    private PlayerSurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * True between surfaceCreated and surfaceDestroyed; initialize checks it to attach a surface
     * that already exists.
     */
    private boolean surfaceReady;
    private boolean fullScreen;
    private boolean detailMode;
    // Set when pause() stopped a playing video, so resume() knows to go on.
    private boolean pausedWhilePlaying;
    // Where stop() ended a video that was playing or paused by pause(); -1 when none.
    private int stoppedAt = -1;
    // The position the next onPrepared goes on from.
    private int resumeAt;
    /**
     * Width and height saved on entering full screen and restored on leaving it; null until the
     * first entry.
     */
    private ViewGroup.LayoutParams windowedParams;
    private String videoUrl;
    private ScreenOrientation screenOrientation;

    public VideoController(String tag) {
        this.tag = tag;
    }

    public void init(Activity activity, VideoHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void setSurfaceView(PlayerSurfaceView surfaceView) {
        // Unregisters from the old view so its surface events no longer reach this controller.
        if (this.surfaceView != null)
            this.surfaceView.getHolder().removeCallback(this);
        this.surfaceView = surfaceView;
        // Reset because the new view's surface is only known to exist once surfaceCreated reports
        // it.
        surfaceReady = false;
        if (surfaceView != null)
            surfaceView.getHolder().addCallback(this);
    }

    /**
     * Takes the video to play and starts following the device's orientation.
     */
    public void prepare() {
        VideoInfo video = PlayerManager.getInstance().getCurrentVideo();
        videoUrl = video == null ? null : video.url;
        // The override replaces OrientationCallback.show, so the callback's null activity is never
        // used; each reading goes to turn instead.
        screenOrientation = new ScreenOrientation(activity, SensorManager.SENSOR_DELAY_NORMAL, new OrientationCallback(null) {
            @Override
            protected void show(OrientationState orientation) {
                turn(orientation);
            }
        });
        screenOrientation.enableIfSupported();
    }

    private void turn(OrientationState orientation) {
        // LANDSCAPE and REVERSE_LANDSCAPE map to their requested orientations; every other state,
        // UNKOWN included, requests portrait.
        activity.setRequestedOrientation(orientation == OrientationState.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation == OrientationState.REVERSE_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The host hears every turn, including the portrait turn made by back.
        host.onOrientationChanged(orientation);
    }

    /**
     * Creates the player; it draws on the surface as soon as the surface exists, and plays the
     * prepared video once loaded unless the host is paused (resume starts it then).
     */
    public void initialize() {
        // A second call keeps the first player and its listeners.
        if (mediaPlayer != null)
            return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // host is null once destroy has run, so late events are dropped.
                if (host != null)
                    host.onPlayerIdle();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(tag, "player error " + what + "/" + extra);
                if (host != null)
                    host.onPlayerIdle();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        // If the surface was created first it is attached here; otherwise surfaceCreated attaches
        // it later.
        if (surfaceReady)
            mediaPlayer.setDisplay(surfaceView.getHolder());
        // Without a URL the player has no source, so pause, stop and resume find nothing playing.
        if (videoUrl == null)
            return;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // After a stop, resume sets resumeAt to the old position, say 42000 ms, and the
                // prepared video seeks there; it is then zeroed so a later prepare starts from the
                // beginning.
                if (resumeAt > 0)
                    mp.seekTo(resumeAt);
                resumeAt = 0;
                // If the host paused while the video was loading, it is marked as paused while
                // playing, so the next resume starts it.
                if (host.isPaused())
                    pausedWhilePlaying = true;
                else
                    mp.start();
            }
        });
        // A failure to set the source or prepare is only logged; playback never starts and the
        // host is not told.
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(videoUrl));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(tag, "cannot play " + videoUrl + ": " + e);
        }
    }

    /**
     * Back leaves full screen first, and the sensor's landscape readings wait until the device has
     * been upright; in portrait the host closes.
     */
    public void handleBackPressed() {
        // fullScreen is whatever the host last passed to setFullScreen.
        if (fullScreen) {
            screenOrientation.reset();
            turn(OrientationState.POTRAIT);
        } else {
            host.onFinishRequested();
        }
    }

    /** One step of the media volume up (+1) or down (-1), with the system's volume bar. */
    public void adjustVolume(int step) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Any positive step raises the volume and zero or below lowers it; the size does not
        // count, so +3 is still one step.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, step > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    /** Each page owns its player, so pages still open keep theirs whichever closes. */
    public void onHostClosing(boolean otherDetailPagesAlive) {
        onExit();
    }

    /** The host is leaving: playback and the orientation sensor stop. */
    public void onExit() {
        // Stopping first keeps the position in stoppedAt, so a later resume can go on from there.
        stop();
        if (screenOrientation != null)
            screenOrientation.disable();
    }

    /**
     * In full screen the surface fills its parent; leaving it restores the size it had before.
     */
    public void setFullScreen(boolean fullScreen) {
        // Repeated calls with the same value return early, so a second entry cannot overwrite the
        // saved windowed size with MATCH_PARENT.
        if (this.fullScreen == fullScreen)
            return;
        this.fullScreen = fullScreen;
        // The flag is recorded even when there is no laid-out surface; only the resize is skipped.
        if (surfaceView == null || surfaceView.getLayoutParams() == null)
            return;
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if (fullScreen) {
            // A copy, because params is the live object about to change.
            windowedParams = new ViewGroup.LayoutParams(params.width, params.height);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (windowedParams != null) {
            params.width = windowedParams.width;
            params.height = windowedParams.height;
        }
        surfaceView.setLayoutParams(params);
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public void pause() {
        // Only a playing video is marked, so resume will not start one that was already paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedWhilePlaying = true;
        }
    }

    /**
     * Goes on with a video that pause() held; one that stop() ended is prepared again and plays on
     * from where it was.
     */
    public void resume() {
        // A stop takes precedence, because a stopped player needs prepareAsync; onPrepared then
        // seeks to resumeAt and starts.
        if (mediaPlayer != null && stoppedAt >= 0) {
            resumeAt = stoppedAt;
            stoppedAt = -1;
            mediaPlayer.prepareAsync();
        } else if (mediaPlayer != null && pausedWhilePlaying) {
            pausedWhilePlaying = false;
            mediaPlayer.start();
        }
    }

    /**
     * Stops playback; the player must be prepared again before it plays, which resume() does.
     */
    public void stop() {
        // A video that pause() held counts as playing, so its position survives the stop too.
        if (mediaPlayer != null && (pausedWhilePlaying || mediaPlayer.isPlaying())) {
            // Saved before stopping, for resume to seek back to.
            stoppedAt = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
        // Cleared even when nothing was playing, so a resume after this stop never calls start on
        // an unprepared player.
        pausedWhilePlaying = false;
    }

    public void destroy() {
        // Removes this controller from the surface's callbacks before the player goes.
        setSurfaceView(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The completion and error listeners check host for null, so events arriving after this
        // are ignored.
        activity = null;
        host = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Whichever of this and initialize runs second finds the other ready and attaches the
        // surface.
        surfaceReady = true;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached so the player stops drawing on a surface that is gone; audio keeps playing.
        surfaceReady = false;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }
}

/*
 * Wraps one lazily created MediaPlayer behind a process-wide instance, tracks its state as an int
 * so callers can ask before acting, and turns every listener callback into a broadcast to the
 * attached context. A typical run is setDataSource, prepareAsync, onPrepared (seek to
 * startPosition and send ACTION_PREPARED), then start; stop leaves state 6, so the video plays
 * again only after a new prepareAsync. release drops the MediaPlayer, and the next call that needs
 * one builds it again with all listeners.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * The one MediaPlayer of the player screens, which share it (VideoPlayerBaseActivity.acquire and
 * release). Each player event goes to the attached screen as a broadcast of one of the ACTION_
 * names, its value in "msg" ("extra" too for errors). States: -1 error, 0 idle, 1 preparing,
 * 2 prepared, 3 started, 4 paused, 5 completed, 6 stopped (prepareAsync again before it plays).
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {
    public static final String ACTION_RESET = "com.evrovan.se.sogouhotspot.player.RESET";
    public static final String ACTION_PREPARED = "com.evrovan.se.sogouhotspot.player.PREPARED";
    public static final String ACTION_LOADED = "com.evrovan.se.sogouhotspot.player.LOADED";
    public static final String ACTION_BUFFERING_UPDATE = "com.evrovan.se.sogouhotspot.player.BUFFERING_UPDATE";
    public static final String ACTION_STARTED = "com.evrovan.se.sogouhotspot.player.STARTED";
    public static final String ACTION_PAUSED = "com.evrovan.se.sogouhotspot.player.PAUSED";
    public static final String ACTION_IDLE = "com.evrovan.se.sogouhotspot.player.IDLE";
    public static final String ACTION_VIDEO_SIZE_CHANGED = "com.evrovan.se.sogouhotspot.player.VIDEO_SIZE_CHANGED";
    public static final String ACTION_ERROR = "com.evrovan.se.sogouhotspot.player.ERROR";

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static VideoPlayer instance;

    /**
     * Created on demand by player(); null after release.
     */
    private MediaPlayer player;
    /**
     * Receives the broadcasts; events are dropped while it is null.
     */
    private Context context;
    /**
     * Remembered so setDataSource can hand it to the player again for every new source.
     */
    private SurfaceHolder display;
    private int state = 0;
    private int startPosition;
    /**
     * True from seekTo until onSeekComplete.
     */
    private boolean seeking;
    /**
     * This flag and autoPaused are set and read by the screens; the player itself reads only
     * autoPaused, in pause().
     */
    private boolean userPaused;
    private boolean autoPaused;

    public static synchronized VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    /**
     * Every listener is this object, set once when the player is made, so a player rebuilt after
     * release reports events the same way.
     */
    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnSeekCompleteListener(this);
        }
        return player;
    }

    /** The screen that gets the player's broadcasts. */
    public void attach(Context context) {
        this.context = context;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        // player() creates the MediaPlayer if needed, so a display can be set before any video.
        player().setDisplay(holder);
    }

    /** A released surface is no longer drawn on; sound goes on until a new one is set. */
    public void setSurfaceReleased(boolean released) {
        if (released) {
            display = null;
            if (player != null) {
                player.setDisplay(null);
            }
        }
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        // Asked only from state 2 up, prepared through stopped; error, idle and preparing give 0.
        return state >= 2 ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return state >= 2 ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isPreparing() {
        return state == 1;
    }

    public int getVideoWidth() {
        // Only the error state (-1) gives 0, and so does having no player.
        return player != null && state >= 0 ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null && state >= 0 ? player.getVideoHeight() : 0;
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }

    public boolean isAutoPaused() {
        return autoPaused;
    }

    public void setAutoPaused(boolean autoPaused) {
        this.autoPaused = autoPaused;
    }

    /** Only a prepared, paused or finished video starts. */
    public void start() {
        // States 2 to 5 are prepared, started, paused and completed; idle, preparing, error and
        // stopped are ignored, so start after stop does nothing until the video is prepared again.
        if (state >= 2 && state <= 5) {
            player.start();
            state = 3;
            send(ACTION_STARTED, 0, 0);
        }
    }

    /** A pause the screen makes itself (autoPaused, as it leaves) is not reported: it shows it. */
    public void pause() {
        if (state == 3) {
            player.pause();
            state = 4;
            // The state still becomes paused; only the broadcast is skipped.
            if (!autoPaused) {
                send(ACTION_PAUSED, 0, 0);
            }
        }
    }

    public void stop() {
        // MediaPlayer.stop is called only from prepared on, but state becomes 6 even from idle or
        // error, so start is refused until prepareAsync.
        if (state >= 2) {
            player.stop();
        }
        state = 6;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Back to idle; the next call through player() builds a new MediaPlayer.
        state = 0;
    }

    public void reset() {
        player().reset();
        state = 0;
        // ACTION_RESET is sent even when the player was just created.
        send(ACTION_RESET, 0, 0);
    }

    public void prepareAsync() {
        player().prepareAsync();
        // Set after the call, so an exception from prepareAsync leaves the state unchanged.
        state = 1;
    }

    /** Where the next prepared video starts, in ms. */
    public void setStartPosition(int ms) {
        // Applies to every later prepare until changed; onPrepared does not clear it.
        startPosition = ms;
    }

    /** An address that cannot be opened is reported as an IO error. */
    public void setDataSource(Context context, String url) {
        MediaPlayer mediaPlayer = player();
        // Reset first so a player in any state, error or started included, can take a new source.
        mediaPlayer.reset();
        state = 0;
        // The remembered surface is given again, so the new video draws where the last one did.
        mediaPlayer.setDisplay(display);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
        } catch (Exception e) {
            // Goes through onError, so state becomes -1 and the screen gets ACTION_ERROR with what
            // and extra.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void seekTo(int ms) {
        // Ignored before prepare; seeking stays true until onSeekComplete.
        if (state >= 2) {
            seeking = true;
            player.seekTo(ms);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = 2;
        if (startPosition > 0) {
            // state is already 2 here, so the seek passes seekTo's check; startPosition 30000
            // starts the video 30 s in.
            seekTo(startPosition);
        }
        // msg carries the duration in ms.
        send(ACTION_PREPARED, mp.getDuration(), 0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // msg carries the buffered percentage, 0 to 100.
        send(ACTION_BUFFERING_UPDATE, percent, 0);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the end of buffering is reported, as ACTION_LOADED with the duration; returning
        // false leaves other info codes unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            send(ACTION_LOADED, getDuration(), 0);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completed is 5, a state from which start plays again.
        state = 5;
        send(ACTION_IDLE, 0, 0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = -1;
        send(ACTION_ERROR, what, extra);
        // true marks the error as handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Width and height are not passed on; receivers ask getVideoWidth and getVideoHeight.
        send(ACTION_VIDEO_SIZE_CHANGED, 0, 0);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        seeking = false;
    }

    /** Only this app's receivers get the broadcasts. */
    private void send(String action, int msg, int extra) {
        if (context != null) {
            // setPackage limits delivery to this app's receivers; msg and extra are always
            // present, 0 when unused.
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                    .putExtra("msg", msg).putExtra("extra", extra));
        }
    }
}

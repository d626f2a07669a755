/*
 * Runs a video screen around the shared VideoPlayer singleton: a surface view shows the picture,
 * and one of three cached orientation fragments, held in currentFragment, shows the controls and
 * status. onBroadcastReceived maps each player and network action, registered for one receiver, to
 * a handler that starts, resumes, retries or reports on playback, while numbered messages go to a
 * PlayerHandler. The player is attached in initVideoPlayer, reached from surfaceCreated or from
 * onResume once the keyguard is gone, and gets a display only while a surface is live. Static
 * counts of created and destroyed instances decide whether releasing may tear down the shared
 * player.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;

@SuppressLint("InlinedApi")
public class VideoPlayerBaseActivity extends CommonFragmentActivity implements
        SurfaceHolder.Callback {

    // Created and destroyed player activities; they differ while one is still alive.
    private static int acquireCount = 0;
    private static int releaseCount = 0;
	
    /**
     * Created in initOrientation and set to null by releasePlayer and exitPlayer, so every use
     * checks it for null first.
     */
    private ScreenOrientation orientationHelper;
    private PlayerSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private AudioManager audioManager;
    /**
     * At most one warning dialog is shown at a time; onPause dismisses it and clears this field.
     */
    private AlertDialog cellularDialog;
    private PlayerReceiver networkReceiver;
    private PlayerHandler handler;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it gates every setDisplay call and
     * the re-attach in onResume and keyguardCheck.
     */
    private boolean surfaceReady = false;
    /**
     * Set by releasePlayer and exitPlayer so that onDestroy does not run releasePlayer a second
     * time.
     */
    private boolean released = false;
    /**
     * Kept in step with currentFragment by updateOrientationFragment; it also picks the window
     * flags and the surface sizing.
     */
    public OrientationState orientation = OrientationState.POTRAIT;
    /**
     * Delay in milliseconds before message 11 is posted after a playing_video_change broadcast.
     */
    private int surfaceSwitchDelay = 500;
    /**
     * Cast to VideoFragment on every use. onCreate assigns it through updateOrientationFragment
     * before the receiver is registered, so broadcast handlers find it set.
     */
    Fragment currentFragment;

    /**
     * Cached so that turning back to an orientation reuses its fragment; onStop clears the
     * portrait and landscape caches but keeps the reverse-landscape one.
     */
    Fragment portraitFragment = null;

    Fragment landscapeFragment = null;
    Fragment reverseLandscapeFragment = null;
    /**
     * Static, so it is shared by all instances. playVideo sets it and handleQualityUpdate consumes
     * it, so only the first start after each playVideo sends message 14.
     */
    private static boolean pendingQualityUpdate = false;
    /**
     * Counts IO and system errors in onPlayerError. Both kinds share this counter, and only the
     * system branch ever resets it.
     */
    private int errorCount = 0;
    private int maxErrorCount = 2;
    /**
     * -1 means no position is saved. playVideo captures the player position when this is -1,
     * applies it as the start position and then resets it to -1.
     */
    private int savedPosition = -1;
    /**
     * Read from the music stream in initVolume on every resume; adjustVolume keeps currentVolume
     * within 0..maxVolume.
     */
    protected int maxVolume;
    protected int currentVolume;
    KeyguardManager keyguardManager;
    VideoPlayer videoPlayer;
    AdController adController;
    /**
     * Set in onPause and cleared in onResume; keyguardCheck reads it so that it stops polling once
     * the screen is paused.
     */
    boolean paused = false;
    private TouchListener touchListener = new TouchListenerImpl(this);

    /**
     * Only hides the fragment panel; used for the reset broadcast and for states 0 and 6 in
     * initVideoPlayer.
     */
    private void resetFragment() {
        ((VideoFragment) currentFragment).hidePanel();
    }

    /**
     * True when any network is up, or when the fragment reports that playback needs no network.
     */
    private boolean isNetworkUsable() {
        NetworkType net = NetworkUtil.getNetworkType(this);
        return (net != NetworkType.NONE || !((VideoFragment) currentFragment).needsNetwork());
    }

    /**
     * A single receiver handles player events and network changes; onDestroy unregisters it. Each
     * action added here has a matching branch in onBroadcastReceived.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new PlayerReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VideoPlayer.ACTION_RESET);
        intentFilter.addAction(VideoPlayer.ACTION_PREPARED);
        intentFilter.addAction(VideoPlayer.ACTION_LOADED);
        intentFilter.addAction(VideoPlayer.ACTION_BUFFERING_UPDATE);
        intentFilter.addAction(VideoPlayer.ACTION_STARTED);
        intentFilter.addAction(VideoPlayer.ACTION_PAUSED);
        intentFilter.addAction(VideoPlayer.ACTION_IDLE);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(VideoPlayer.ACTION_VIDEO_SIZE_CHANGED);
        intentFilter.addAction(VideoPlayer.ACTION_ERROR);
        intentFilter.addAction("playing_video_change");

        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Returns whether the keyguard has stopped restricting input. While it restricts input the
     * player is not started: this checks again every 50 ms on the main looper, which stays free
     * meanwhile, and once it is gone re-attaches the player as onResume does, unless the screen
     * was paused first. One check is pending at a time, however often the screen resumes.
     */
    private boolean waitForKeyguard() {
        handler.removeCallbacks(keyguardCheck);
        if (!this.keyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        handler.postDelayed(keyguardCheck, 50L);
        return false;
    }

    private final Runnable keyguardCheck = new Runnable() {
        @Override
        public void run() {
            // paused is tested first, so once onPause has run the check returns without calling
            // waitForKeyguard, and polling stops instead of rescheduling itself.
            if (!paused && waitForKeyguard() && surfaceReady) {
                VideoPlayer.getInstance().setAutoPaused(false);
                initVideoPlayer(null);
            }
        }
    };

    /**
     * Reached on a started broadcast or when initVideoPlayer finds state 3. It keeps the screen on
     * and tells the fragment that playback started.
     */
    private void handleQualityUpdate() {
        keepScreenOn();
        if (pendingQualityUpdate) {
            pendingQualityUpdate = false;
            Message updateMessage = handler.obtainMessage();
            // Message 14 is delivered 10000 ms later, and only for the first start after playVideo
            // set the flag.
            updateMessage.what = 14;
            handler.sendMessageDelayed(updateMessage, 10000);
            Logger.debug("jdoe", "send broadcast for update download quality");
        }
        ((VideoFragment) currentFragment).onPlaybackStarted();
    }

    private void onPlaybackIdle() {
    }

    /**
     * Used when initVideoPlayer finds state 1: the screen stays on and the panel is hidden.
     */
    private void restartPlayback() {
        keepScreenOn();
        ((VideoFragment) currentFragment).hidePanel();
    }

    /**
     * The view may be absent from the layout, in which case no touch listener or surface callback
     * is set up. Adding this activity as callback is what drives surfaceCreated and
     * surfaceDestroyed.
     */
    private void initSurfaceView() {
        surfaceView = (PlayerSurfaceView) findViewById(R.id.video_player_surface);
        if (surfaceView != null) {
            ((SurfaceContainerRelativeLayout) surfaceView.getParent()).setPlayerSurfaceTouch(touchListener);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Hides every overlay the fragment offers, from the loading view to the error view.
     */
    final void resetFragmentUi() {
        ((VideoFragment) currentFragment).hideLoading();
        ((VideoFragment) currentFragment).hideControlBar();
        ((VideoFragment) currentFragment).hideSeekBar();
        ((VideoFragment) currentFragment).hideTitleBar();
        ((VideoFragment) currentFragment).hideMenu();
        ((VideoFragment) currentFragment).hideErrorView();
    }

    /**
     * Decides by the error codes. Server-died or timed-out errors are ignored. For IO and -1003
     * errors, the first error with a network retries from the current position; with no network,
     * the position is kept as the start position. For example, errorCount 0 becomes 1, and 1 < 2
     * retries; a second error makes it 2 and no retry follows. System and -107 errors alternate: 0
     * becomes 1, the player is re-attached and retried; at 2 the count resets to 0 with no retry.
     */
    private void onPlayerError(int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)) {
            return;
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && (extra == MediaPlayer.MEDIA_ERROR_IO || extra == -1003)) {
            errorCount++;
            int pausePosition = ((VideoFragment) currentFragment).getCurrentPosition();
            NetworkType net = NetworkUtil.getNetworkType(this);
            if (net != NetworkType.NONE && errorCount < maxErrorCount) {
                if (!videoPlayer.isPlaying())
                    ((VideoFragment) currentFragment).showPausedState();
                Logger.debug("msmith", "error progress is " + pausePosition);
                retryPlayback(pausePosition);
            } else if (net == NetworkType.NONE) {
                ((VideoFragment) currentFragment).showNoNetwork();
                Logger.debug("msmith", "error progress is " + pausePosition);
                // A position of zero or less is not stored, so the next start uses whatever start
                // position is already set.
                if (pausePosition > 0)
                    videoPlayer.setStartPosition(pausePosition);
            }
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && (extra == MediaPlayer.MEDIA_ERROR_SYSTEM || extra == -107)) {
            errorCount++;
            if (errorCount == maxErrorCount) {
                errorCount = 0;
            } else {
                videoPlayer.stop();
                // After stop the player is attached again, and given the holder only if the
                // surface still exists, before retrying.
                videoPlayer.attach(this);
                if (surfaceReady)
                    videoPlayer.setDisplay(surfaceHolder);
                retryPlayback(((VideoFragment) currentFragment).getCurrentPosition());
            }
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -4) {
            scheduleAutoHide();
        } else if (what == 261) {
            if (videoPlayer.isPlaying())
                return;
            ((VideoFragment) currentFragment).showNoNetwork();
        }
    }

    /**
     * commitAllowingStateLoss lets the swap happen even after the state was saved. Any exception
     * is printed and swallowed, so the previous fragment stays shown.
     */
    @SuppressLint("InlinedApi")
    private void switchFragment(Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.change_fragment, fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for every video, so playVideo always takes the branch that sets the data
     * source and prepares.
     */
    private boolean shouldPlayAd(VideoInfo videoInfo) {
        return false;
    }

    /**
     * Called once in onCreate; release is its counterpart in onDestroy.
     */
    public static void acquire() {
        acquireCount++;
    }
    
    /**
     * Ignores sizes that are not positive. In portrait the height is the screen width scaled to
     * 16:9 and the width keeps the video aspect: width 1080 gives 1080 / 16 * 9 = 603, and a
     * 1280x720 video then gets 1280 * 603 / 720 = 1072 wide. Otherwise getScreenWidth becomes the
     * height, and 1080 / 720.0 * 1280 = 1920 is the width.
     */
    private void adjustVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            if (orientation == OrientationState.POTRAIT) {
                ViewGroup.LayoutParams layoutparams = surfaceView.getLayoutParams();
                int surfaceHeight = SeNewsApplication.getScreenWidth() / 16 * 9;
                layoutparams.width = videoWidth * surfaceHeight / videoHeight;
                layoutparams.height = surfaceHeight;
                surfaceView.setLayoutParams(layoutparams);
            } else {
                ViewGroup.LayoutParams layoutparams = surfaceView.getLayoutParams();
                int screenWidth = SeNewsApplication.getScreenWidth();
                layoutparams.width = (int) ((double) screenWidth / videoHeight * videoWidth);
                layoutparams.height = screenWidth;
                surfaceView.setLayoutParams(layoutparams);
            }
        }
    }

    /**
     * Called in onDestroy before releasePlayer, so isHeld already counts this instance as gone.
     */
    public static void release() {
        releaseCount++;
    }

    /**
     * A positive progress is set as the start position before the panel is hidden and playVideo
     * runs; zero or a negative progress leaves the start position unchanged.
     */
    private void retryPlayback(int progress) {
        if (progress > 0) {
            videoPlayer.setStartPosition(progress);
        }
        ((VideoFragment) currentFragment).hidePanel();
        playVideo();
    }

    /**
     * A positive duration is shown. Nothing else happens while the player is seeking.
     */
    private void resumePlayback(int duration) {
        if (duration > 0) {
            ((VideoFragment) currentFragment).setDuration(duration);
        }
        if (videoPlayer == null || videoPlayer.isSeeking()) {
            return;
        }

        // A playback that was not paused by the user restarts only when the network is usable, and
        // shows a no-network state otherwise.
        boolean userPaused = videoPlayer.isUserPaused();
        if (!userPaused) {
            if (isNetworkUsable()) {
                if (!videoPlayer.isPlaying())
                    videoPlayer.start();
                ((VideoFragment) currentFragment).showPlayingState();
            } else
                ((VideoFragment) currentFragment).showNoNetwork();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((VideoFragment) currentFragment).showPausedState();
        } else {
            ((VideoFragment) currentFragment).hideLoading();
            ((VideoFragment) currentFragment).showPlayingState();
        }
    }

    /**
     * Starts the player only when getState returns 2, the same state that initVideoPlayer routes
     * here; without a usable network it shows the no-network state instead.
     */
    private void onVideoPrepared(int duration) {
        if (videoPlayer != null
                && videoPlayer.getState() == 2) {
            if (isNetworkUsable())
                videoPlayer.start();
            else
                ((VideoFragment) currentFragment).showNoNetwork();
        }
    }

    /**
     * For example, two screens created give 2 and 0; destroying one gives 2 and 1, still held;
     * destroying the other gives 2 and 2, and the player may be released.
     */
    public static boolean isHeld() {
        return acquireCount != releaseCount;
    }

    /**
     * The callback receives sensor orientation changes; enableIfSupported leaves the sensor off
     * where it is not supported.
     */
    private void initOrientation() {
        orientationHelper = new ScreenOrientation(this, SensorManager.SENSOR_DELAY_NORMAL, new OrientationCallback(this));
        orientationHelper.enableIfSupported();
    }

    /**
     * FLAG_KEEP_SCREEN_ON is added here and cleared in allowScreenOff.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * FLAG_FULLSCREEN is set through the window attributes and the layout may extend past the
     * screen decorations; exitFullscreen undoes both.
     */
    private void enterFullscreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void exitFullscreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * The application context is passed, so the manager does not hold this activity.
     */
    private void initPlayerManager() {
        PlayerManager.getInstance().init(getApplicationContext());
    }

    /**
     * Runs on every resume so that the window flags match the current orientation.
     */
    private void applyWindowFlags() {
        if (orientation == OrientationState.POTRAIT) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
    }

    /**
     * Marks the instance as released even when another instance still holds the player. Teardown
     * of the player, the manager and the orientation sensor happens only when isHeld is false.
     */
    public void releasePlayer() {
        released = true;
        if (!isHeld()) {
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.release();
            }
            PlayerManager.getInstance().clear();
            setOrientationEnabled(false);
            orientationHelper = null;
        }
    }

    /**
     * Shows how far the video is buffered. Integer division happens first. A duration of 12345
     * at 50 percent gives 123 * 50 = 6150.
     */
    public void showBufferedPercent(int percent) {
        if (videoPlayer != null) {
            int duration = videoPlayer.getDuration();
            duration = duration / 100;
            int time = duration * percent;
            ((VideoFragment) currentFragment).setBufferedPosition(time);
        }
    }

    /**
     * FLAG_SHOW_UI shows the system volume panel; 0 changes the volume silently.
     */
    public void setVolume(int volume, boolean isShow) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                isShow ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /**
     * Attaches this activity to the singleton player and gives it the holder only when one is
     * passed and the surface is ready. It then routes by player state: an ad that wants video, or
     * states 0 and 6, lead to playVideo; 1 to restartPlayback; 2 to onVideoPrepared; -1 to a retry
     * from the fragment position. States 3, 4 and 5 reuse the handlers of the started, paused and
     * idle broadcasts. Any exception is printed and swallowed.
     */
    public void initVideoPlayer(SurfaceHolder surfaceHolder) {
        try {
            videoPlayer = VideoPlayer.getInstance();
            videoPlayer.attach(this);
            if (surfaceHolder != null) {
                if (surfaceReady) {
                    videoPlayer.setDisplay(surfaceHolder);
                    videoPlayer.setSurfaceReleased(false);
                }
            }
            if (surfaceReady) {
                // Message 12 is sent only while a surface exists, including a re-attach with a
                // null holder.
                handler.sendEmptyMessage(12);
            }

            if (videoPlayer != null) {
                int state = videoPlayer.getState();
                if (adController != null && adController.shouldPlayVideo()) {
                    playVideo();
                } else {
                    Logger.debug("adtest", "initVideoPlayer:" + state);
                    if (state == 0 || state == 6) {
                        resetFragment();
                        playVideo();
                    } else if (state == 1) {
                        restartPlayback();
                    } else if (state == 2) {
                        int duration = videoPlayer.getDuration();
                        onVideoPrepared(duration);
                    } else if (state == -1) {
                        retryPlayback(((VideoFragment) currentFragment)
                                .getCurrentPosition());
                    } else {
                        ((VideoFragment) currentFragment).setDuration(videoPlayer.getDuration());
                        if (state == 3) {
                            handleQualityUpdate();
                        } else if (state == 4) {
                            handlePlaybackState();
                        } else if (state == 5) {
                            onPlaybackIdle();
                        }
                    }
                }
            } else {
                resetFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only swaps the fragment; the requested screen orientation and window flags are changed by
     * applyOrientation.
     */
    public void setOrientation(OrientationState orientation) {
        this.orientation = orientation;
        updateOrientationFragment();
    }

    /**
     * Numeric payloads are read from the msg extra, and default to 0 when the extra is missing.
     */
    protected void onBroadcastReceived(String action, Intent intent) {
        if (action.equals(VideoPlayer.ACTION_PREPARED)) {
            Logger.debug("performance", "end send prepared msg:" + System.currentTimeMillis());
            Logger.debug("rkim", "VideoPlayer.PREPARED");
            int duration = intent.getIntExtra("msg", 0);
            onVideoPrepared(duration);
        } else if (action.equals(VideoPlayer.ACTION_RESET)) {
            resetFragment();
        } else if (action.equals(VideoPlayer.ACTION_LOADED)) {
            int duration = intent.getIntExtra("msg", 0);
            resumePlayback(duration);
        } else if (action.equals(VideoPlayer.ACTION_BUFFERING_UPDATE)) {
            int percent = intent.getIntExtra("msg", 0);
            showBufferedPercent(percent);
        } else if (action.equals(VideoPlayer.ACTION_STARTED)) {
            handleQualityUpdate();
        } else if (action.equals(VideoPlayer.ACTION_IDLE)) {
            onPlaybackIdle();
        } else if (action.equals(VideoPlayer.ACTION_PAUSED)) {
            handlePlaybackState();
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkType networkType = NetworkUtil.getNetworkType(this);

            if (networkType == NetworkType.WIFI) {
                // Stores the network type as a string under network_previous_state in the app_info
                // preferences.
                PreferenceUtil.putString("app_info", this,
                        "network_previous_state",
                        networkType.toString());
                if (videoPlayer != null
                        && videoPlayer.getCurrentPosition() > 0) {
                    int state = videoPlayer.getState();
                    // A player in state -1 that had made progress is retried from position 0, and
                    // retryPlayback leaves the start position as it is.
                    if (state == -1) {
                        retryPlayback(0);
                    }
                }
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtil.getNetworkType(this) == NetworkType.NONE) {
                Logger.debug("tlee", "tlee no network toast");
                // Connectivity changes only ever show a toast; nothing is done when a network
                // comes back.
                ToastCustom.makeTextFromRes(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("playing_video_change")) {
            // Pending messages 20, 10 and 11 are dropped before message 11 is posted again, so
            // only one delayed message 11 is waiting.
            handler.removeMessages(20);
            handler.removeMessages(10);
            handler.removeMessages(11);
            handler.sendEmptyMessageDelayed(11, surfaceSwitchDelay);
            if (videoPlayer != null) {
                videoPlayer.reset();
            }

            NetworkUtil.checkNetworkState(this);
            ((VideoFragment) currentFragment).hidePanel();
            ((VideoFragment) currentFragment).clearProgress();

        } else if (action.equals(VideoPlayer.ACTION_VIDEO_SIZE_CHANGED)) {
            if (videoPlayer != null) {
                adjustVideoSize(videoPlayer.getVideoWidth(), this.videoPlayer.getVideoHeight());
            }

        } else if (action.equals(VideoPlayer.ACTION_ERROR)) {
            // The error code travels in msg and the detail code in extra; both default to 0.
            int what = intent.getIntExtra("msg", 0);
            int extra = intent.getIntExtra("extra", 0);
            onPlayerError(what, extra);
        }
    }

    /**
     * Does nothing once orientationHelper has been set to null by a release.
     */
    public void setOrientationEnabled(boolean enabled) {
        if (orientationHelper != null) {
            orientationHelper.setEnabled(enabled);
        }
    }

    protected void stepVolume(int step) {
        adjustVolume(step, true);
    }

    /**
     * Applies only when isShow is true or the screen is not in portrait. Volume is clamped: with
     * maximum 15 and current 15, a step of +1 gives 16, which becomes 15. setVolume always gets
     * true, so the panel shows.
     */
    protected void adjustVolume(int step, boolean isShow) {
        if (isShow || this.orientation != OrientationState.POTRAIT) {
            currentVolume += step;
            if (currentVolume < 0)
                currentVolume = 0;

            if (currentVolume > maxVolume)
                currentVolume = maxVolume;

            setVolume(currentVolume, true);
        }
    }

    public void resetOrientation() {
        if (orientationHelper != null)
            orientationHelper.reset();
    }

    public boolean isOrientationLocked() {
        return orientationHelper != null && orientationHelper.isOrientationLocked();
    }

    /**
     * Unlike releasePlayer, this ignores isHeld and always stops and releases the player before
     * finishing with the slide animation.
     */
    public void exitPlayer() {
        released = true;
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
        PlayerManager.getInstance().clear();
        setOrientationEnabled(false);
        orientationHelper = null;
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }


    /**
     * Each call restarts the timer: pending messages 10 and 11 are dropped and message 10 is
     * posted 3000 ms later while the controls are shown.
     */
    public void scheduleAutoHide() {
        handler.removeMessages(10);
        handler.removeMessages(11);
        handler.sendEmptyMessageDelayed(10, 3000);

        ((VideoFragment) currentFragment).showControls();

    }

    /**
     * Called on every resume; it rereads the stream volume and applies it again without showing
     * the panel.
     */
    public void initVolume() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // 音量调节
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolume(currentVolume, false);
    }

    /**
     * On Wi-Fi the player prepares at once. On mobile data the user is asked first, unless the
     * warning preference is off; no second dialog is built while one is showing. The dialog
     * ignores touches outside it but can still be cancelled. With no network the fragment shows
     * the no-network state.
     */
    protected void checkNetworkAndPlay() {
        NetworkType networkType = NetworkUtil.getNetworkType(this);
        if (networkType == NetworkType.WIFI) {
            videoPlayer.prepareAsync();
        } else if (networkType == NetworkType.CELLULAR) {
            if ((cellularDialog == null) || !cellularDialog.isShowing()) {
                boolean warningEnabled = WifiUtil.shouldWarnMobileData(this);
                if (!warningEnabled) {
                    videoPlayer.prepareAsync();
                } else {
                    cellularDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.warm_warn)
                            .setMessage(R.string.none_wifi_continue_play)
                            .setPositiveButton(R.string.alert_ok, new PositiveClickListener(this))
                            .setNegativeButton(R.string.alert_cancel, new NegativeClickListener(this))
                            .setCancelable(true)
                            .setOnCancelListener(new CancelListener(this)).create();
                    cellularDialog.setCanceledOnTouchOutside(false);
                    cellularDialog.show();
                }
            }
        } else {
            ((VideoFragment) currentFragment).showNoNetwork();
        }
    }

    public void onReturnToPortrait() {
        returnToPortrait();
    }

    /**
     * Returns early with no network. Without a current video it only shows the controls; otherwise
     * it passes the video to the fragment, restores any saved position, sets the data source and
     * hands over to checkNetworkAndPlay.
     */
    public void playVideo() {
        Logger.debug("PlayLocal", "playVideo ");

        NetworkType networkType = NetworkUtil.getNetworkType(this);

        if (networkType == NetworkType.NONE) {
            ((VideoFragment) currentFragment).showNoNetwork();
            return;
        }

        VideoInfo videoInfo = PlayerManager.getInstance().getCurrentVideo();
        if (videoInfo != null) {
            // Arms the one-time message 14 that handleQualityUpdate sends on the next start.
            pendingQualityUpdate = true;
            ((VideoFragment) currentFragment).setVideoInfo(videoInfo);

            // The position is captured only when none is saved; it is used as the start position
            // and then cleared.
            if (this.savedPosition == -1)
                this.savedPosition = this.videoPlayer.getCurrentPosition();
            this.videoPlayer.setStartPosition(0);
            if (shouldPlayAd(videoInfo)) {
                ((VideoFragment) currentFragment).hideControlBar();
                ((VideoFragment) currentFragment).hideSeekBar();
                ((VideoFragment) currentFragment).hideTitleBar();
                ((VideoFragment) currentFragment).hideMenu();
                ((VideoFragment) currentFragment).hideErrorView();
            } else {
                Logger.debug("msmith", "video position after ad:"
                        + savedPosition);
                this.videoPlayer.setStartPosition(savedPosition);
                this.savedPosition = -1;
                ((VideoFragment) currentFragment).resetViews();
                PlayerManager.getInstance().setPlayingVideo(videoInfo);
                this.videoPlayer.setDataSource(this, videoInfo.url);
                checkNetworkAndPlay();
            }
        } else {
            scheduleAutoHide();
        }
    }

    /**
     * Reached on a paused broadcast or state 4. It lets the screen turn off, then does nothing
     * while the player seeks or prepares. Otherwise, when the pause was not the user's or play is
     * forced, playback restarts if the network allows; a user pause that was also marked automatic
     * shows the paused state and clears the mark.
     */
    protected void handlePlaybackState() {
        allowScreenOff();
        if (videoPlayer != null) {
            boolean preparing = videoPlayer.isPreparing();
            boolean seeking = videoPlayer.isSeeking();
            // This local paused shadows the field and means only that the player is seeking or
            // preparing.
            boolean paused = (seeking || preparing);

            if (!paused) {
                ((VideoFragment) currentFragment).onPlayerPaused();
                boolean userPaused = videoPlayer.isUserPaused();
                boolean autoPaused = videoPlayer.isAutoPaused();
                if (!userPaused || VideoFragment.isForcePlay()) {
                    videoPlayer.setAutoPaused(false);
                    if (isNetworkUsable())
                        videoPlayer.start();
                    else {
                        ((VideoFragment) currentFragment).showNoNetwork();
                    }
                } else {
                    if (autoPaused) {
                        ((VideoFragment) currentFragment).showPausedState();
                        videoPlayer.setAutoPaused(false);
                    }
                }
            }
        } else
            scheduleAutoHide();
    }

    /**
     * Reuses the cached fragment for the orientation, creating it on first use; a value outside
     * the three cases leaves currentFragment unchanged. Message 13 is posted only while an ad is
     * running, 100 ms later above Honeycomb and 150 ms later otherwise.
     */
    public void updateOrientationFragment() {

    	Logger.debug("PlayLocal", "CURRENT_ORIENTATION="+orientation);

        if (orientation == OrientationState.POTRAIT) {
            if (portraitFragment == null)
                portraitFragment = PortraitFragment.newInstance(false);
            currentFragment = portraitFragment;
            orientation = OrientationState.POTRAIT;
        } else if (orientation == OrientationState.LANDSCAPE) {
            if (landscapeFragment == null)
                landscapeFragment = LandscapeFragment.newInstance(false);
            currentFragment = landscapeFragment;
            orientation = OrientationState.LANDSCAPE;
        } else if (orientation == OrientationState.REVERSE_LANDSCAPE) {
            if (reverseLandscapeFragment == null)
                reverseLandscapeFragment = ReverseLandscapeFragment.newInstance(false);
            currentFragment = reverseLandscapeFragment;
            orientation = OrientationState.REVERSE_LANDSCAPE;
        }
        switchFragment(currentFragment);
        NetworkUtil.checkNetworkState(this);
        if (adController == null || adController.isAdFinished())
            return;
        Message message = handler.obtainMessage(13);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            handler.sendMessageDelayed(message, 100);
        else
            handler.sendMessageDelayed(message, 150);
    }

    /**
     * The fragment gets the key first. If it does not take it, a landscape screen returns to
     * portrait and records that the user left fullscreen; a portrait screen exits the player.
     */
    @Override
    public void onBackPressed() {
        boolean handled = currentFragment != null && ((VideoFragment) currentFragment).handleBackPressed();
        if (!handled) {
            if (orientation == OrientationState.LANDSCAPE
                    || orientation == OrientationState.REVERSE_LANDSCAPE) {
                setOrientation(OrientationState.POTRAIT);
                resetOrientation();
                FullscreenUtil.setUserExited(true);
            } else if (orientation == OrientationState.POTRAIT) {
                exitPlayer();
            }
        }
    }

    /**
     * Only logs the new orientation; the fragment and sizing follow setOrientation and
     * applyOrientation instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i("configchange", "landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i("configchange", "portrait");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("j.doe12", "playeractivity is onCreate()");
        setContentView(R.layout.video_player_base);

        acquire();

        // The handler must exist before updateOrientationFragment, which may post message 13 to
        // it.
        handler = new PlayerHandler(this);

        VideoFragment.resetState();
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // The manager is set up before the surface and fragment are, and the receiver is
        // registered last, after currentFragment is set.
        initPlayerManager();
        initSurfaceView();
        updateOrientationFragment();
        initOrientation();
        registerNetworkReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Counting this instance as gone first lets releasePlayer tear down the player when it was
        // the last one.
        release();
        if (!released) {
            releasePlayer();
        }
        unregisterReceiver(networkReceiver);
        Logger.debug("onDestroy", "j.doe:videoBaseActivity onDestroy");
        // Drops pending messages and any keyguard check, so none runs after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down lowers the volume by one step and volume up raises it. Both are consumed, so
        // the default handler never sees them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            stepVolume(-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            stepVolume(1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("j.doe12", "playeractivity is onPause()");
        paused = true;
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                // The pause is marked automatic, so handlePlaybackState and onResume can resume
                // it, unlike a user pause.
                videoPlayer.setAutoPaused(true);
                videoPlayer.pause();
                ((VideoFragment) currentFragment).onPlayerPaused();
            }
        }

        if (cellularDialog != null) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }
        // Passes the lock state, so the sensor stays enabled only while the orientation is locked.
        setOrientationEnabled(isOrientationLocked());
        if (adController != null) {
            adController.onPause();
        }
        NetworkUtil.checkNetworkState(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        Logger.debug("j.doe12", "playeractivity is onResume()");
        // Called before the re-attach check below; when the keyguard is still up it schedules its
        // own check.
        boolean unlocked = waitForKeyguard();
        keepScreenOn();
        AdController.bind(this);
        Logger.debug("PlayLocal", "onResume mSurfaceReady=" + surfaceReady + " ");
        // If the surface survived the pause, the player is re-attached here, or by waitForKeyguard
        // once the keyguard is gone. Otherwise surfaceCreated does it once a new surface exists. A
        // null holder leaves the display untouched.
        if (surfaceReady && unlocked) {
            VideoPlayer.getInstance().setAutoPaused(false);
            initVideoPlayer(null);
        }
        // Runs after any re-attach, then the window flags, the ad resume and the volume read
        // follow.
        VideoFragment.resetState();
        applyWindowFlags();
        if (adController != null)
            adController.onResume();
        initVolume();
    }

    /**
     * Only the portrait and landscape caches are dropped; updateOrientationFragment builds new
     * ones on demand.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.i("j.doe12", "playeractivity is onStop()");
        portraitFragment = null;
        landscapeFragment = null;
    }


    /**
     * Hides the overlays in any orientation. In landscape it releases an orientation lock, resets
     * the views and switches to the portrait fragment; the screen may turn off in both cases.
     */
    public void returnToPortrait() {

        ((VideoFragment) currentFragment).hideOverlays();
        if (orientation == OrientationState.LANDSCAPE
                || orientation == OrientationState.REVERSE_LANDSCAPE) {
            if (isOrientationLocked()) {
                resetOrientation();
            }
            ((VideoFragment) currentFragment).resetViews();
            setOrientation(OrientationState.POTRAIT);
        }
        allowScreenOff();
    }

    /**
     * Ignored while the player is preparing. A playing video is paused as a user pause; state 6
     * prepares again through checkNetworkAndPlay; any other state clears the user pause and starts
     * only when the network is usable.
     */
    public void togglePlayback() {
        boolean isPlaying = videoPlayer.isPlaying();
        if (!videoPlayer.isPreparing()) {
            if (isPlaying) {
                videoPlayer.setUserPaused(true);
                videoPlayer.pause();
            } else if (videoPlayer.getState() == 6) {
                ((VideoFragment) currentFragment).hidePanel();
                checkNetworkAndPlay();
            } else {
                videoPlayer.setUserPaused(false);
                if (isNetworkUsable())
                    videoPlayer.start();
                else
                    ((VideoFragment) currentFragment).showNoNetwork();
            }
        }
    }

    /**
     * In portrait with no player, the surface becomes a full-width 16:9 box: width 1080 gives 1080
     * x 603. In landscape the reverse variant is requested only above Froyo, and plain landscape
     * is used below it. The surface is resized only when the video size is known.
     */
    public void applyOrientation() {
        if (orientation == OrientationState.POTRAIT) {
            exitFullscreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoPlayer != null) {
                adjustVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight());
            } else {
                ViewGroup.LayoutParams layoutparams = surfaceView.getLayoutParams();
                int screenWidth = SeNewsApplication.getScreenWidth();
                int screenHeight = screenWidth / 16 * 9;
                layoutparams.width = screenWidth;
                layoutparams.height = screenHeight;
                surfaceView.setLayoutParams(layoutparams);
            }
        } else {
            if (orientation == OrientationState.LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (orientation == OrientationState.REVERSE_LANDSCAPE) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (videoPlayer != null) {
                int videoWidth = videoPlayer.getVideoWidth();
                int videoHeight = videoPlayer.getVideoHeight();
                if (videoWidth > 0 && videoHeight > 0) {
                    adjustVideoSize(videoWidth, videoHeight);
                }
            }
        }
    }

    /**
     * An ad counts as showing from the moment a controller exists until it reports that it has
     * finished.
     */
    public boolean isAdShowing() {
        return adController != null && !adController.isAdFinished();
    }

    // SurfaceHolder.CallBack
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    // SurfaceHolder.CallBack
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Set before initVideoPlayer, because that method gives the player the holder only while
        // the surface is ready.
        surfaceReady = true;
        Logger.debug("PlayLocal", "surfaceCreated surfaceCreated=" + surfaceReady + " ");

        Logger.debug("Adv", "surfaceCreated ");
        initVideoPlayer(surfaceholder);
    }

    // SurfaceHolder.CallBack
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // The player is told its surface is gone; initVideoPlayer clears that mark when a new
        // surface arrives.
        surfaceReady = false;
        if (videoPlayer != null) {
            videoPlayer.setSurfaceReleased(true);
        }
    }

}

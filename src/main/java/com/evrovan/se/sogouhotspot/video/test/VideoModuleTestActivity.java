/*
 * Test screen that plays one fixed sample clip through the video player module and acts as the
 * player's host. Clicking start_play builds an inline VideoSource and hands it to the
 * VideoPlayerController created in createPresenter. For full screen, the player root is moved out
 * of its layout parent into the window's decor root, system bars are hidden and an orientation is
 * requested. On exit the root goes back at the child index saved in createPresenter. Orientation
 * changes from the configuration reach the controller once per real change.
 */
package com.evrovan.se.sogouhotspot.video.test;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.BaseActivity;
import com.evrovan.se.sogouhotspot.video.source.VideoSource;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.se.sogouhotspot.video.listener.VideoActionListener;
import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerAdapter;
import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerController;

public class VideoModuleTestActivity extends BaseActivity implements VideoActionListener {
    /**
     * Created in createPresenter and also returned by getPresenter; it is null until then.
     */
    VideoPlayerController playerController;

    /**
     * Position of playerRoot among parentView's children, read once in createPresenter and reused
     * by onExitFullScreen.
     */
    int originalIndex;

    /**
     * The player's root view, which is moved between parentView and the decor root on full-screen
     * changes.
     */
    View playerRoot;
    ViewGroup parentView;
    /**
     * Compared against Configuration.orientation in onConfigurationChanged. It starts as portrait,
     * so a first portrait configuration does not count as a change.
     */
    int orientation;

    /**
     * Undoes hideSystemUi: clears the full-screen and no-limits window flags, then the matching
     * system UI visibility bits.
     */
    private void showSystemUi() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            // The visibility is read, masked and written back, so bits outside these six are kept
            // as they were.
            uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Mirror of showSystemUi: sets the window flags and ORs the six visibility bits into the
     * current value.
     */
    private void hideSystemUi() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Requests landscape, unlike onEnterFullScreen, which keeps portrait; both move the player
     * root the same way.
     */
    @Override
    public void enterFullScreen(boolean shouldLockLandscape) {
        hideSystemUi();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Detaching first is required, because a view that still has a parent makes addView throw
        // an IllegalStateException.
        parentView.removeView(playerRoot);
        ((ViewGroup) getWindow().getDecorView().getRootView()).addView(playerRoot);

    }

    @Override
    public void onEnterFullScreen() {
        hideSystemUi();
        // Portrait stays requested here, so this full-screen path hides the bars without rotating.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentView.removeView(playerRoot);
        ((ViewGroup) getWindow().getDecorView().getRootView()).addView(playerRoot);
    }

    @Override
    public void onExitFullScreen() {
        showSystemUi();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The player root is expected to sit in the decor root here, put there by one of the two
        // full-screen entry methods.
        ViewGroup root = (ViewGroup) getWindow().getDecorView().getRootView();
        root.removeView(playerRoot);
        // Reinserting at originalIndex keeps sibling order; a player that was child 1 returns as
        // child 1, not appended at the end.
        parentView.addView(playerRoot, originalIndex);
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void setKeepScreenOn(boolean shouldKeepOn) {
        if (shouldKeepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public VideoPlayerController getPresenter() {
        return playerController;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_module_test;
    }

    @Override
    public boolean isAutoRotateEnabled() {
        return true;
    }

    @Override
    public boolean isFullScreenLocked() {
        return false;
    }

    @Override
    public boolean isKeepAlive() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != getOrientation()) {
            playerController.onOrientationChanged(newConfig.orientation);
            // Stored after the controller call, so the controller is notified for the new value
            // before it becomes the baseline.
            setOrientation(newConfig.orientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seeds the value compared in onConfigurationChanged; it is set once here and not read
        // from the current configuration.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);

        // playerController is read only when the button is clicked, so createPresenter must have
        // run by then.
        findViewById(R.id.start_play).setOnClickListener(v -> {
            // Fixed sample clip on the app's server. Apart from the URLs and title, its members
            // return null, 0 or "", or do nothing.
            VideoSource video = new VideoSource() {

                @Override
                public String getSubtitle() {
                    return null;
                }

                @Override
                public String getDescription() {
                    return "";
                }

                @Override
                public String getSource() {
                    return null;
                }

                @Override
                public String getCoverUrl() {
                    return AppConfig.getServerUrl() + "img/d5ea7bfd92ac49284e6d56de05b2d568.png?w=640&h=360";
                }

                @Override
                public void setDuration(int duration) {

                }

                @Override
                public int getDuration() {
                    return 0;
                }

                @Override
                public int getCurrentPosition() {
                    return 0;
                }

                @Override
                public VideoSource getNextVideo() {
                    return null;
                }

                @Override
                public Class<?> getPlayerClass() {
                    return null;
                }

                @Override
                public String getVideoUrl() {
                    return AppConfig.getServerUrl() + "video/efc96f9ed5f0ddb2624ce8e5138d65f7.mp4";
                }

                @Override
                public void seekTo(int msec) {

                }

                @Override
                public String getTitle() {
                    return "卧槽，这个太搞笑了，转给朋友减减压。";
                }

                @Override
                public void setPlayerListener(VideoPlayer.PlayerListener listener) {
                }
            };
            // Throws a NullPointerException if the click comes before createPresenter has set
            // playerController.
            playerController.play(video);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected ActivityDelegate createPresenter() {
        // The layout must contain player_root with a ViewGroup parent, or the cast or the later
        // calls fail.
        playerRoot = findViewById(R.id.player_root);
        parentView = (ViewGroup) playerRoot.getParent();
        // remembered so the player can be put back in place after full screen
        originalIndex = parentView.indexOfChild(playerRoot);
        // The adapter gets the player view and this activity as its listener, and the controller
        // gets the adapter and this activity. The same controller is returned as the presenter and
        // from getPresenter.
        VideoPlayerAdapter videoPlayerAdapter = new VideoPlayerAdapter(playerRoot, this);
        playerController = new VideoPlayerController(videoPlayerAdapter, this);
        return playerController;
    }
}

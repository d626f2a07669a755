/*
 * Fragment activity that hosts one inline video player for list screens. setContentView creates
 * and initializes the VideoController on the layout's player surface, and pause, resume, stop and
 * destroy are forwarded to that controller. Between onCreate and onDestroy it receives
 * WindowOffset events on the default EventBus, on the main thread. It uses them to move the player
 * wrapper along with the news container. Orientation changes switch the wrapper, the status bar
 * and the controller between inline and full screen.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.Controls.AbsolutePosFrameLayoutWrapper;
import com.evrovan.se.sogouhotspot.mainUI.Video.OrientationState;
import com.evrovan.se.sogouhotspot.mainUI.Video.PlayerSurfaceView;
import com.evrovan.se.sogouhotspot.mainUI.Video.VideoController;
import com.evrovan.se.sogouhotspot.mainUI.Video.VideoHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayableFragmentActivity extends FragmentActivityBase implements VideoHost {
    private static final String TAG = VideoPlayableFragmentActivity.class.getSimpleName();

    /**
     * Where the news container sits inside content_wrapper, posted by NewsContainerLayout.
     */
    public static class WindowOffset {
        public final int x;
        public final int y;

        public WindowOffset(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The video wrapper follows the news container, so list item positions map onto it. Its top
     * margin already puts it below the top bar, so only the rest of the offset moves it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowOffset(WindowOffset offset) {
        // Worked case: offset (0, 300) with a top margin of 120 places the wrapper at (0, 180), so
        // margin plus position equals the offset.
        AbsolutePosFrameLayoutWrapper wrapper = (AbsolutePosFrameLayoutWrapper) findViewById(R.id.video_wrapper);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        wrapper.setPosition(offset.x, offset.y - params.topMargin);
    }

    @Override
    public void onOrientationChanged(OrientationState orientationState) {
        AbsolutePosFrameLayoutWrapper wrapper = (AbsolutePosFrameLayoutWrapper) findViewById(R.id.video_wrapper);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        boolean isFullScreen = (OrientationState.LANDSCAPE == orientationState || OrientationState.REVERSE_LANDSCAPE == orientationState);
        // Full screen clears the wrapper position and its top margin. Inline puts the top margin
        // back to the top bar height.
        if (isFullScreen) {
            wrapper.resetPosition();
            params.topMargin = 0;
        } else {
            params.topMargin = wrapper.getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        }
        // The status bar is hidden while in full screen and shown again inline.
        setStatusBarShown(!isFullScreen);
        getVideoController().setFullScreen(isFullScreen);
    }

    protected void setStatusBarShown(boolean isShown) {
        // Does nothing before setContentView has created the helper, or when the helper has no
        // bar.
        if (statusBarHelper != null && statusBarHelper.statusBar != null) {
            statusBarHelper.statusBar.setShown(isShown);
        }
    }

    @Override
    public boolean isPaused() {
        // Never reports paused, unlike the detail page.
        return false;
    }

    @Override
    public void onPlayerIdle() {
    }

    @Override
    public void onFinishRequested() {
    }

    private VideoController videoController;

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public boolean isVideoSupported() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call replaces any earlier controller with a new one.
        videoController = new VideoController("MainActivity");
        videoController.init(this, this);
        videoController.setSurfaceView((PlayerSurfaceView) findViewById(R.id.video_player_surface));
        // The player starts inline. onOrientationChanged switches it to full screen later.
        videoController.setFullScreen(false);
        videoController.initialize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so offset events stop once the activity is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoController.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detail mode is cleared on every resume, before the controller resumes.
        videoController.setDetailMode(false);
        videoController.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoController.stop();
    }

}

/*
 * Robolectric tests that feed synthetic touch events to the player surface and record, in order,
 * which listener callbacks fire for a tap, a horizontal drag and a vertical drag. They also check
 * the volume panel's icon, and the seek panel's arrow rotation and time text. The last test first
 * moves both panels into another container and back, as a fullscreen switch would, and then
 * repeats those checks.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.widget.video.VideoSeekLayout;
import com.evrovan.se.sogouhotspot.widget.video.VideoVolumeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player surface's gestures as the player screens read them, and the seek and volume panels
 * they show.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {

    /**
     * Down time and event time are both the current uptime, and meta state is 0, so each event is
     * a plain single-pointer event that carries no elapsed time.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void surfaceTurnsTapsAndDragsIntoPlayerActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceContainerRelativeLayout surface = new SurfaceContainerRelativeLayout(activity);
        // Each callback appends a token, so the final string comparison checks both which
        // callbacks ran and their order.
        final List<String> calls = new ArrayList<String>();
        surface.setPlayerSurfaceTouch(new TouchListener() {
            public void onSingleTap() { calls.add("tap"); }
            public void onSeekStart() { calls.add("seekStart"); }
            public void onSeekProgress(int delta) { calls.add("seek" + delta); }
            public void onSeekEnd(int totalOffset) { calls.add("seekEnd" + totalOffset); }
            public void onVerticalScroll(int step) { calls.add("volume" + step); }
        });

        // A down followed by an up only 1 pixel away is expected to be read as a tap rather than a
        // drag.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 101, 100));
        // A horizontal drag seeks: 100 ms per pixel, the total given at the end.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // Traced against the expected string: this 60-pixel move gives seekStart and then seek6000
        // (60 × 100 ms), the next 10-pixel move gives seek1000, and the up reports the sum,
        // seekEnd7000.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 100));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 100));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 170, 100));
        // An upward drag steps the volume up.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 300));
        // The finger moves 100 pixels up; the expected string has a single volume1 for it, so an
        // upward drag gives a positive step.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200));
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));

        assertEquals("[tap, seekStart, seek6000, seek1000, seekEnd7000, volume1]", calls.toString());
    }

    @Test
    public void volumePanelShowsMuteAtZeroAndSeekPanelTurnsArrowBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with a null attribute set, the panel already holds its child views, so
        // findViewById finds the icon straight away.
        VideoVolumeLayout volume = new VideoVolumeLayout(activity, null);
        ImageView icon = (ImageView) volume.findViewById(R.id.iv_volume);
        volume.setPercent(0f);
        // getCreatedFromResId names the drawable resource the icon was set from, so the check
        // compares resources, not bitmaps.
        assertEquals(R.drawable.ic_mute, shadowOf(icon.getDrawable()).getCreatedFromResId());
        volume.setPercent(0.5f);
        assertEquals(R.drawable.ic_volume, shadowOf(icon.getDrawable()).getCreatedFromResId());

        VideoSeekLayout seek = new VideoSeekLayout(activity, null);
        // The first backward seek already points the arrow back.
        seek.setForward(false);
        // The delta of 0 demands exactly 180 degrees after a single call, with no earlier forward
        // state.
        assertEquals(180f, seek.findViewById(R.id.iv_indicator).getRotation(), 0f);
    }

    /**
     * The view is removed from its current parent first, because adding a view that still has a
     * parent throws IllegalStateException.
     */
    private static void moveTo(View view, ViewGroup container) {
        ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
    }

    @Test
    public void panelsMovedToFullscreenAndBackStillShowVolumeAndSeek() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout player = new FrameLayout(activity);
        FrameLayout fullscreen = new FrameLayout(activity);
        content.addView(player);
        content.addView(fullscreen);
        VideoVolumeLayout volume = new VideoVolumeLayout(activity, null);
        VideoSeekLayout seek = new VideoSeekLayout(activity, null);
        player.addView(volume);
        player.addView(seek);

        // The player goes fullscreen and comes back, taking its panels along.
        for (ViewGroup to : new ViewGroup[]{fullscreen, player}) {
            moveTo(volume, to);
            moveTo(seek, to);
        }

        // The asserts below run only after both moves, so they check that the panels still reach
        // their own children.
        volume.setPercent(0f);
        assertEquals(R.drawable.ic_mute, shadowOf(((ImageView) volume.findViewById(R.id.iv_volume)).getDrawable()).getCreatedFromResId());
        seek.setForward(false);
        seek.setTime("01:05");
        assertEquals(180f, seek.findViewById(R.id.iv_indicator).getRotation(), 0f);
        assertEquals("01:05", ((TextView) seek.findViewById(R.id.tv_time)).getText().toString());
    }
}

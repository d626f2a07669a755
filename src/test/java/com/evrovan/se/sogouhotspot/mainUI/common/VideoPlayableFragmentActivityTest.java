/*
 * Drives a VideoPlayableFragmentActivity subclass through its whole lifecycle under Robolectric.
 * It checks three things: a WindowOffset event posted on the default EventBus shifts the video
 * wrapper vertically, a switch to landscape resets that shift, and destroying the activity
 * unregisters it from the bus. The nested subclass builds the smallest view tree the test needs, a
 * framework content view with an AbsolutePosFrameLayoutWrapper carrying the video_wrapper id laid
 * over it.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.Controls.AbsolutePosFrameLayoutWrapper;
import com.evrovan.se.sogouhotspot.mainUI.Video.OrientationState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayableFragmentActivityTest {

    /**
     * A plain framework layout as content, then the video wrapper added over it, as activity_main
     * has it.
     */
    public static class VideoActivity extends VideoPlayableFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
            AbsolutePosFrameLayoutWrapper wrapper = new AbsolutePosFrameLayoutWrapper(this);
            // The test finds the wrapper by this id and casts it; without the id the lookup
            // returns null.
            wrapper.setId(R.id.video_wrapper);
            // addContentView layers the wrapper over the list item layout instead of replacing it.
            addContentView(wrapper, new FrameLayout.LayoutParams(100, 100));
        }
    }

    @Test
    public void windowOffsetMovesWrapperUntilFullScreen() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity activity = controller.get();
        assertEquals(LifecycleState.Resumed, activity.getLifecycleState());
        AbsolutePosFrameLayoutWrapper wrapper = (AbsolutePosFrameLayoutWrapper) activity.findViewById(R.id.video_wrapper);

        // The post reaches the activity only because it registered itself during setup; the second
        // WindowOffset argument, 88, shows up as the wrapper's translationY.
        EventBus.getDefault().post(new VideoPlayableFragmentActivity.WindowOffset(0, 88));
        assertEquals(88f, wrapper.getTranslationY(), 0f);

        // In landscape the offset no longer applies, so the wrapper goes back to translation 0
        // even though the 88 event was the last one posted.
        activity.onOrientationChanged(OrientationState.LANDSCAPE);
        assertEquals(0f, wrapper.getTranslationY(), 0f);

        // Tearing down through the controller is what allows the unregistration check; an activity
        // left on the process-wide bus would receive events posted by later tests.
        controller.pause().stop().destroy();
        assertEquals(LifecycleState.Destroyed, activity.getLifecycleState());
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}

/*
 * Checks the login screen's unsuccessful paths. Each tap on a login button must post one
 * LoginEvent on the default EventBus with loggedIn false and must leave the activity open. Only
 * one path shows a toast. A collecting subscriber is registered before each test and unregistered
 * after, so it sees only its own test's events and stays out of the shared bus afterwards.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Intent;
import android.os.Looper;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen over the stand-in passport, which signs no one in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    public static class Events {
        final List<LoginEvent> seen = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void failedAndCancelledLoginsAreReportedAndKeepTheScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();

        // QQ is not installed on this machine: the user is told, the screen stays.
        activity.findViewById(R.id.qq_login_btn).performClick();
        // Idling the main looper runs the work the click posted, so the toast and the event exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还没有安装微信，请先安装微信或选择其他登录方式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.seen.size());
        // The event is posted even though no one signed in, so subscribers learn of the failure
        // too.
        assertFalse(events.seen.get(0).loggedIn);
        assertFalse(activity.isFinishing());

        // The own account with none set answers "cancelled": no message, but still an event.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.phone_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(2, events.seen.size());
        // A second event, also not logged in, is the only sign of the cancel.
        assertFalse(events.seen.get(1).loggedIn);
        assertFalse(activity.isFinishing());
    }
}

/*
 * Checks the foreground notification TopNewsPullService shows: which top-news title it displays
 * and what its buttons do. The notification's RemoteViews are inflated into a real view with
 * apply, so titles and clicks are read the way the status bar would show them. A tap clicks that
 * view, takes the service intent the click started and delivers it again through startCommand.
 * TopNewsManager is a shared singleton, so setUp empties its list and index before each test; the
 * first test then lets the service fill them from the local NewsServer.
 */
package com.evrovan.se.sogouhotspot.Services;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.entity.TopNewsEntity;
import com.evrovan.se.sogouhotspot.mainUI.ProfileActivity;
import com.evrovan.se.sogouhotspot.mainUI.ProfileActivityTest;
import com.evrovan.se.sogouhotspot.mainUI.TopNewsManager;
import com.evrovan.se.sogouhotspot.mainUI.WebActivity;
import com.evrovan.se.sogouhotspot.mainUI.WebActivityTest;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The top-news notification as the profile switch starts it: titles from the news server
 * replacement, next, open and settings from its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class TopNewsPullServiceTest {
    /**
     * The Robolectric application, used to inflate views and to read the services and activities
     * that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until a test builds the service; tearDown destroys it only if it was set.
     */
    private ServiceController<TopNewsPullService> service;

    @Before
    public void setUp() throws Exception {
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        // The list and the index outlive each test, so both are reset here.
        TopNewsManager.getInstance().setNewsList(new ArrayList<TopNewsEntity.DataEntity>());
        TopNewsManager.getInstance().setIndex(0);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        NewsServer.stop();
        HostProvider.setServerHost(null);
    }

    private Notification shown() {
        // The last notification passed to startForeground, or null before the service has posted
        // one.
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** The notification's view as the status bar draws it. */
    private View notificationView() {
        // Inflates a fresh view on every call, so each read reflects the notification as last
        // posted.
        return shown().contentView.apply(app, new FrameLayout(app));
    }

    private String title() {
        return ((TextView) notificationView().findViewById(R.id.tv_title)).getText().toString();
    }

    /** A tap on a button of the notification: it starts the service with that button's intent. */
    private void tap(int id) {
        // The click fires the button's pending intent, which only records a service start, so that
        // intent is delivered again with startId 2.
        notificationView().findViewById(id).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        service.withIntent(sent).startCommand(0, 2);
    }

    @Test
    public void showsTheServersTitlesAndItsButtonsWork() throws Exception {
        // As the profile switch starts it, before any list was fetched.
        service = Robolectric.buildService(TopNewsPullService.class, new Intent(app, TopNewsPullService.class)
                .putExtra("data", TopNewsManager.getInstance().getNewsList())).create().startCommand(0, 1);
        // Blocks until the service has posted its first notification.
        ProfileActivityTest.await(() -> shown() != null);
        final ArrayList<TopNewsEntity.DataEntity> list = TopNewsManager.getInstance().getNewsList();
        // The server's list has ten items, now held by TopNewsManager.
        assertEquals(10, list.size());
        assertEquals(list.get(0).title, title());

        // Drops the start recorded so far so that tap reads only the intent of its own click.
        shadowOf(app).clearStartedServices();
        tap(R.id.iv_refresh);
        // Refresh moves the index from 0 to 1 and shows the second title.
        assertEquals(list.get(1).title, title());
        assertEquals(1, TopNewsManager.getInstance().getIndex());

        tap(R.id.layout);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        // Tapping the body opens WebActivity for the current item, with its title in "subject".
        assertEquals(list.get(1).title, article.getStringExtra("subject"));
        // The article, known by its gid alone, shows its text.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, article).setup().get();
        WebActivityTest.runPage(page);
        assertEquals(list.get(1).title, ((TextView) page.findViewById(R.id.news_title)).getText().toString());
        // Opening the article also moved the notification on, from item 1 to item 2.
        assertEquals(list.get(2).title, title());

        tap(R.id.iv_options);
        // The options button leads to ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartedByTheSystemShowsTheKeptTitle() {
        TopNewsEntity.DataEntity first = new TopNewsEntity.DataEntity();
        first.gid = "1";
        first.title = "kept first";
        TopNewsEntity.DataEntity second = new TopNewsEntity.DataEntity();
        second.gid = "2";
        second.title = "kept second";
        // Two kept items and index 1 are in place, as if saved before the system restarted the
        // service.
        TopNewsManager.getInstance().setNewsList(Arrays.asList(first, second));
        TopNewsManager.getInstance().setIndex(1);

        // A sticky service comes back with no intent.
        service = Robolectric.buildService(TopNewsPullService.class).create();
        // A null intent is how a sticky service is restarted; the service falls back to the
        // manager's list and index and shows "kept second" without fetching.
        service.get().onStartCommand(null, 0, 1);
        assertNotNull(shown());
        assertEquals("kept second", title());
    }
}

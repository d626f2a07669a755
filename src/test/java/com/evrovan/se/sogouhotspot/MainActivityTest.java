/*
 * Exercises the main screen under Robolectric by launching MainActivity with a launcher intent,
 * then tapping tabs, top-bar buttons and list rows. Each test reads the result back from the tab
 * bar, the ViewPager and the NewsContainerLayout's current page. launch() stores the guide version
 * in ConfigStore before building the activity, so that value decides whether the first-run guide
 * opens, and it idles the main looper so posted start-up work has run. The GIF and video tests
 * point HostProvider at a local NewsServer and poll the looper with short sleeps, because pages
 * fill from replies handled on other threads. Each of them restores shared static state in
 * finally.
 */
package com.evrovan.se.sogouhotspot;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.mainUI.Joke.JokeOnePicFrameLayout;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.category.CategoryInfo;
import com.evrovan.se.sogouhotspot.category.CategoryManager;
import com.evrovan.se.sogouhotspot.mainUI.CategoryTabItem;
import com.evrovan.se.sogouhotspot.mainUI.ProfileActivity;
import com.evrovan.se.sogouhotspot.mainUI.TabSelector;
import com.evrovan.se.sogouhotspot.mainUI.guiding.GuidingActivity;
import com.evrovan.se.sogouhotspot.mainUI.news_list.NewsContainerLayout;
import com.evrovan.se.sogouhotspot.mainUI.search.SearchInputActivity;

import com.evrovan.se.sogouhotspot.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.evrovan.toptennews.utils.prefs.BoolPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent launchIntent() {
        // Uses the same action and category the launcher sends, addressed explicitly to
        // MainActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return intent;
    }

    private static MainActivity launch(Intent intent, int guidingVersion) {
        // Must be written before the activity is built: 0 makes the first-run guide start (see
        // firstRunStartsGuideOnce), 1 does not.
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Guiding_Version, guidingVersion);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs tasks the activity posted during setup, such as choosing the channel named in the
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewGroup tabs(MainActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.category_tabs);
    }

    private static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.main_view_pager);
    }

    private static NewsContainerLayout container(MainActivity activity) {
        return (NewsContainerLayout) activity.findViewById(R.id.news_container);
    }

    @Test
    public void mainScreenShowsCategoryTabsAndFirstChannelPage() {
        MainActivity activity = launch(launchIntent(), 1);

        // The expected tabs come from the same CategoryManager the activity reads, so the test
        // holds for any saved channel list.
        List<CategoryInfo> channels = CategoryManager.getInstance().getSelectedCategories();
        ViewGroup tabs = tabs(activity);
        assertEquals(channels.size(), tabs.getChildCount());
        for (int i = 0; i < channels.size(); i++) {
            assertEquals(channels.get(i).getDisplayName(), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // With no extra, index 0 is selected on both the tab bar and the pager.
        assertTrue(((CategoryTabItem) tabs.getChildAt(0)).isCurrent());
        assertEquals(0, pager(activity).getCurrentItem());
        assertNotNull(container(activity).getCurrentView());
        // MainActivity keeps a static reference to the instance just created.
        assertSame(activity, MainActivity.getInstance());
    }

    @Test
    public void tabTapShowsThatChannel() {
        MainActivity activity = launch(launchIntent(), 1);
        View firstPage = container(activity).getCurrentView();

        // Tab 3 requires at least four selected channels.
        tabs(activity).getChildAt(3).performClick();
        // The page switch is posted; idling lets the pager and the container settle before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pager(activity).getCurrentItem());
        // The TabSelector singleton must track the same index as the pager.
        assertEquals(3, TabSelector.getInstance().getCurrentIndex());
        assertTrue(((CategoryTabItem) tabs(activity).getChildAt(3)).isCurrent());
        assertTrue(!((CategoryTabItem) tabs(activity).getChildAt(0)).isCurrent());
        View page = container(activity).getCurrentView();
        assertNotNull(page);
        // The reference comparison catches a container that merely kept the old page.
        assertTrue(page != firstPage);
        // The page carries the tag of channel 3.
        String name = CategoryManager.getInstance().getSelectedCategories().get(3).getName();
        // The tag is "nvl", the page index and the channel name; for tab 3 that is "nvl3" followed
        // by the fourth channel's name.
        assertNotNull(page.findViewWithTag("nvl3" + name));
    }

    @Test
    public void gotoChannelExtraSelectsThatChannel() {
        List<CategoryInfo> channels = CategoryManager.getInstance().getSelectedCategories();
        // The extra carries the channel's name, not its display name or its index.
        Intent intent = launchIntent().putExtra("gotoChannel", channels.get(2).getName());
        MainActivity activity = launch(intent, 1);

        assertEquals(2, pager(activity).getCurrentItem());
        assertTrue(((CategoryTabItem) tabs(activity).getChildAt(2)).isCurrent());

        // A name that is not on the tab bar leaves the first channel showing.
        MainActivity other = launch(launchIntent().putExtra("gotoChannel", "no such channel"), 1);
        // An unknown name falls back to index 0 instead of failing the launch.
        assertEquals(0, pager(other).getCurrentItem());
    }

    @Test
    public void firstRunStartsGuideOnce() {
        MainActivity first = launch(launchIntent(), 0);
        // Guide version 0 makes the activity start GuidingActivity as its first started activity.
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(GuidingActivity.class.getName(), started.getComponent().getClassName());
        // The first launch ends the first-run phase of the startup actions.
        assertFalse(BoolPrefs.getInstance().get(BoolPrefs.Key.DuringFirstStart));

        MainActivity later = launch(launchIntent(), 1);
        // With version 1 and the first-run flag cleared, no activity is started, so
        // getNextStartedActivity returns null.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void topBarLeadsToProfileAndSearch() {
        MainActivity activity = launch(launchIntent(), 1);
        activity.findViewById(R.id.profile_button).performClick();
        // getNextStartedActivity also removes the intent it returns, so the second check sees only
        // the search screen.
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.search_button).performClick();
        assertEquals(SearchInputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The GIF pictures of the page that are playing now. */
    private static int playingGifs(View view) {
        // Counts JokeOnePicFrameLayout views whose image view is VISIBLE, the sign this test uses
        // for a playing GIF, and walks everything else recursively.
        if (view instanceof JokeOnePicFrameLayout)
            return ((JokeOnePicFrameLayout) view).getImageView().getVisibility() == View.VISIBLE ? 1 : 0;
        int playing = 0;
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once
        // and counts 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            playing += playingGifs(((ViewGroup) view).getChildAt(i));
        return playing;
    }

    @Test
    @Config(shadows = Start.FrameClock.class)
    public void gifPagePlaysWhileShownAndStopsWhenLeft() throws Exception {
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        // MODE_ALWAYS lets GIFs animate off Wi-Fi; finally sets it back to MODE_WIFI for the other
        // tests.
        AppConfig.getInstance().setGifAutoAnimate(AppConfig.MODE_ALWAYS);
        try {
            // The controller is kept so the test can pause and resume the activity later.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
            MainActivity activity = controller.get();
            tabs(activity).getChildAt(2).performClick();
            View gifPage = container(activity).getCurrentView();
            // Polls up to 100 times at 20 ms, about two seconds, because the page's news comes
            // from the server and is applied only when the looper runs.
            for (int i = 0; i < 100 && playingGifs(gifPage) == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, playingGifs(gifPage));

            // Another channel, and the app left: the GIF stops; back, it plays again.
            tabs(activity).getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Leaving the tab stops the GIF even though the old page view still exists.
            assertEquals(0, playingGifs(gifPage));
            tabs(activity).getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, playingGifs(gifPage));
            // No idle follows pause or resume, so stopping and restarting happen inside the
            // lifecycle callbacks themselves.
            controller.pause();
            assertEquals(0, playingGifs(gifPage));
            controller.resume();
            assertEquals(1, playingGifs(gifPage));

            // Back from 推荐 the GIF page is made anew with its news held, and plays once laid out.
            tabs(activity).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tabs(activity).getChildAt(2).performClick();
            // idleFor advances the main looper's clock by one second, so delayed tasks queued by
            // the new page run before it is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotSame(gifPage, container(activity).getCurrentView());
            assertEquals(1, playingGifs(container(activity).getCurrentView()));
        } finally {
            // Restored even on failure, because AppConfig and HostProvider are process-wide
            // singletons that later tests share.
            AppConfig.getInstance().setGifAutoAnimate(AppConfig.MODE_WIFI);
            NewsServer.stop();
            HostProvider.setServerHost(null);
        }
    }

    @Test
    @Config(shadows = Start.FrameClock.class)
    public void videoChannelPlaysItsClipsOneAfterAnother() throws Exception {
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports a 1000 ms duration, so a clip ends one simulated second after it
        // starts and the next one can follow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<VideoItem> videos = new ArrayList<>();
        try {
            MainActivity activity = launch(launchIntent(), 1);
            tabs(activity).getChildAt(1).performClick();
            ListView list = (ListView) container(activity).getCurrentView().findViewById(R.id.news_listview);
            // Waits up to about two seconds for the list to show rows from the server.
            for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<DataSource> clips = new ArrayList<>();
            // Builds every row through the adapter, off-screen rows too, and keeps the
            // VideoItem-tagged ones; their URLs in list order are the expected play order.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row.getTag(R.id.news_list_item_tag_info) instanceof VideoItem) {
                    videos.add((VideoItem) row.getTag(R.id.news_list_item_tag_info));
                    clips.add(DataSource.toDataSource(videos.get(videos.size() - 1).videoUrl));
                }
            }
            // The server's video channel yields four clips.
            assertEquals(4, clips.size());

            // Each clip that ends is followed by the next, up to the last.
            list.getChildAt(0).performClick();
            // Ten simulated seconds covers four 1000 ms clips played back to back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The main screens of earlier tests still hear the bus and play along, each clip once.
            List<DataSource> played = new ArrayList<>();
            for (MediaPlayer player : players) {
                DataSource clip = shadowOf(player).getDataSource();
                // Collapses runs of players with the same source, since several screens may each
                // create a player for one clip; sources A, A, B, C, C give [A, B, C].
                if (clip != null && (played.isEmpty() || !clip.equals(played.get(played.size() - 1))))
                    played.add(clip);
            }
            assertEquals(clips, played);
            // Each played clip is in the reading history, and none became a favourite.
            for (VideoItem video : videos) {
                assertFalse(NewsDataManager.getInstance().isFavorite(video));
                // Queries the history table directly: exactly one row per gid, even when several
                // screens played the clip.
                try (Cursor c = SeNewsApplication.getDbHelper().getReadableDatabase().rawQuery(
                        "SELECT gid FROM history_news_info WHERE gid = ?", new String[]{video.gid})) {
                    assertEquals(1, c.getCount());
                }
            }
        } finally {
            // The other tests start with no history.
            for (VideoItem video : videos)
                FavoriteDb.removeHistory(RuntimeEnvironment.getApplication(), video.gid);
            // Clears the create listener and the media-info provider so later tests get default
            // players.
            ShadowMediaPlayer.resetStaticState();
            NewsServer.stop();
            HostProvider.setServerHost(null);
        }
    }

    /** Stands for the news pages: counts the RefreshEvents the refresh button sends them. */
    public static class RefreshListener {
        int count;

        @Subscribe
        public void onRefresh(RefreshEvent event) {
            count++;
        }
    }

    @Test
    public void refreshButtonAsksPagesToGoBackToTop() {
        MainActivity activity = launch(launchIntent(), 1);
        RefreshListener listener = new RefreshListener();
        // Registered after launch so only the button's event is counted, and unregistered in
        // finally because the default bus is shared across tests.
        EventBus.getDefault().register(listener);
        try {
            activity.findViewById(R.id.refresh_button).performClick();
            // One click sends exactly one RefreshEvent.
            assertEquals(1, listener.count);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void channelPastTheNinthKeepsItsPageWhenChannelsReload() throws Exception {
        // Twelve channels saved as the category editor saves them.
        JSONArray list = new JSONArray();
        for (int i = 0; i < 12; i++) {
            // Only "c0" is undeletable, and "order" fixes the saved sequence 0 to 11.
            list.put(new JSONObject().put("id", "c" + i).put("name", "c" + i).put("display", "C" + i)
                    .put("request", "c" + i).put("selected", true).put("undeletable", i == 0).put("order", i));
        }
        // commit() writes synchronously, so the activity reads all twelve channels when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("categories", Context.MODE_PRIVATE)
                .edit().putString("category_list", list.toString()).commit();
        MainActivity activity = launch(launchIntent(), 1);
        assertEquals(12, tabs(activity).getChildCount());

        // Index 11 lies past the ninth channel, the case under test.
        tabs(activity).getChildAt(11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = container(activity).getCurrentView();
        assertNotNull(page);

        // After the change is reported with index 11, the pager must stay on 11 and the container
        // must keep the same page object instead of rebuilding it.
        activity.onCategoriesChanged(11, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, pager(activity).getCurrentItem());
        assertSame(page, container(activity).getCurrentView());
    }
}

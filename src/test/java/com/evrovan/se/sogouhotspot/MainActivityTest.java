package com.evrovan.se.sogouhotspot;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent launchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return intent;
    }

    private static MainActivity launch(Intent intent, int guidingVersion) {
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Guiding_Version, guidingVersion);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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

        List<CategoryInfo> channels = CategoryManager.getInstance().getSelectedCategories();
        ViewGroup tabs = tabs(activity);
        assertEquals(channels.size(), tabs.getChildCount());
        for (int i = 0; i < channels.size(); i++) {
            assertEquals(channels.get(i).getDisplayName(), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(((CategoryTabItem) tabs.getChildAt(0)).isCurrent());
        assertEquals(0, pager(activity).getCurrentItem());
        assertNotNull(container(activity).getCurrentView());
        assertSame(activity, MainActivity.getInstance());
    }

    @Test
    public void tabTapShowsThatChannel() {
        MainActivity activity = launch(launchIntent(), 1);
        View firstPage = container(activity).getCurrentView();

        tabs(activity).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pager(activity).getCurrentItem());
        assertEquals(3, TabSelector.getInstance().getCurrentIndex());
        assertTrue(((CategoryTabItem) tabs(activity).getChildAt(3)).isCurrent());
        assertTrue(!((CategoryTabItem) tabs(activity).getChildAt(0)).isCurrent());
        View page = container(activity).getCurrentView();
        assertNotNull(page);
        assertTrue(page != firstPage);
        // The page carries the tag of channel 3.
        String name = CategoryManager.getInstance().getSelectedCategories().get(3).getName();
        assertNotNull(page.findViewWithTag("nvl3" + name));
    }

    @Test
    public void gotoChannelExtraSelectsThatChannel() {
        List<CategoryInfo> channels = CategoryManager.getInstance().getSelectedCategories();
        Intent intent = launchIntent().putExtra("gotoChannel", channels.get(2).getName());
        MainActivity activity = launch(intent, 1);

        assertEquals(2, pager(activity).getCurrentItem());
        assertTrue(((CategoryTabItem) tabs(activity).getChildAt(2)).isCurrent());

        // A name that is not on the tab bar leaves the first channel showing.
        MainActivity other = launch(launchIntent().putExtra("gotoChannel", "no such channel"), 1);
        assertEquals(0, pager(other).getCurrentItem());
    }

    @Test
    public void firstRunStartsGuideOnce() {
        MainActivity first = launch(launchIntent(), 0);
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(GuidingActivity.class.getName(), started.getComponent().getClassName());
        // The first launch ends the first-run phase of the startup actions.
        assertFalse(BoolPrefs.getInstance().get(BoolPrefs.Key.DuringFirstStart));

        MainActivity later = launch(launchIntent(), 1);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void topBarLeadsToProfileAndSearch() {
        MainActivity activity = launch(launchIntent(), 1);
        activity.findViewById(R.id.profile_button).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.search_button).performClick();
        assertEquals(SearchInputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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
        EventBus.getDefault().register(listener);
        try {
            activity.findViewById(R.id.refresh_button).performClick();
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
            list.put(new JSONObject().put("id", "c" + i).put("name", "c" + i).put("display", "C" + i)
                    .put("request", "c" + i).put("selected", true).put("undeletable", i == 0).put("order", i));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("categories", Context.MODE_PRIVATE)
                .edit().putString("category_list", list.toString()).commit();
        MainActivity activity = launch(launchIntent(), 1);
        assertEquals(12, tabs(activity).getChildCount());

        tabs(activity).getChildAt(11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = container(activity).getCurrentView();
        assertNotNull(page);

        activity.onCategoriesChanged(11, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, pager(activity).getCurrentItem());
        assertSame(page, container(activity).getCurrentView());
    }
}

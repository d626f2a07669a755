/*
 * Opens the favourites list the way the profile page does, through CacheNewsActivity.start, after
 * one item has been saved with FavoriteManager. It checks the title, the number of rows and the
 * edit toggle. The list activity is built from the intent that start sent to the caller, so it
 * gets exactly the extras start put on it.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites list as the profile page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheNewsActivityTest {

    @Test
    public void favouritesListShowsSavedItemsAndTogglesEditMode() {
        // Configuration is initialised before FavoriteManager stores the item.
        AppConfig.init(RuntimeEnvironment.getApplication());
        NewsItem item = new NewsItem("fav-1");
        item.title = "saved story";
        FavoriteManager.getInstance().addFavorite(item);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The first string becomes the title text. The second is passed unchanged; with this value
        // the screen lists the saved favourites.
        CacheNewsActivity.start(caller, "我的收藏", "__收藏__");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CacheNewsActivity activity = Robolectric.buildActivity(CacheNewsActivity.class, intent).setup().get();
        // Idling the main looper runs the posted loading work before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.onepage).findViewById(R.id.news_listview);
        // The list sits inside the onepage container and is found through it, since the lookup is
        // done on that view.
        assertEquals(1, NewsListPagesTest.rows(list));

        TextView edit = (TextView) activity.findViewById(R.id.fav_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Each click flips the label, edit to done and back, so one view both enters and leaves
        // edit mode.
        edit.performClick();
        assertEquals(activity.getString(R.string.done), edit.getText().toString());
        edit.performClick();
        assertEquals(activity.getString(R.string.edit), edit.getText().toString());
    }
}

/*
 * Drives the channel editor from start to end. Six channels are written to the "categories"
 * preferences, the main screen is started, and the editor is opened with the "+" button. Both
 * boards are then edited by tapping, delete mode and a long-press drag. The result must reach the
 * main screen's tabs, CategoryPagerAdapter and CategoryManager in the same order. The helpers turn
 * a board's card labels and the adapter's channel names into ordered lists so these can be
 * compared directly. A separate test checks that CategorySelectLayer draws its ring only while
 * selected.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.MainActivity;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.category.CategoryInfo;
import com.evrovan.se.sogouhotspot.category.CategoryManager;
import com.evrovan.se.sogouhotspot.mainUI.CategoryCard;
import com.evrovan.se.sogouhotspot.mainUI.CategoryPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryEditActivity2Test {

    /**
     * The list is written before MainActivity is built, so the main screen starts from these six
     * channels. Example: i = 2 gives id, name and request "c2", display "C2", selected true,
     * undeletable false and order 2. Only c0 is undeletable, and only c0 to c3 are on the tab bar.
     */
    private static MainActivity launchMain() throws Exception {
        // Six channels as the editor saves them: four on the tab bar (the first fixed), two not.
        JSONArray list = new JSONArray();
        for (int i = 0; i < 6; i++) {
            list.put(new JSONObject().put("id", "c" + i).put("name", "c" + i).put("display", "C" + i)
                    .put("request", "c" + i).put("selected", i < 4).put("undeletable", i == 0).put("order", i));
        }
        // commit, unlike apply, writes synchronously, so the list is stored before the activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("categories", Context.MODE_PRIVATE)
                .edit().putString("category_list", list.toString()).commit();
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Guiding_Version, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posted start-up work runs before the test touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the editor as the "+" button does, with the intent the main screen sent. */
    private static ActivityController<CategoryEditActivity2> openEditor(MainActivity main) {
        // The click is checked to start CategoryEditActivity2, and the editor is built from that
        // exact intent.
        main.findViewById(R.id.category_edit_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryEditActivity2.class.getName(), intent.getComponent().getClassName());
        // setup() leaves the controller at resumed. The controller is returned so the test can
        // drive the rest of the lifecycle later.
        ActivityController<CategoryEditActivity2> editor = Robolectric.buildActivity(CategoryEditActivity2.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Reads the card_lable text of each child in child order. Every child of the board must
     * contain that view.
     */
    private static List<String> names(ViewGroup board) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < board.getChildCount(); i++) {
            names.add(((TextView) board.getChildAt(i).findViewById(R.id.card_lable)).getText().toString());
        }
        return names;
    }

    /**
     * Channel names in the order the shared pager adapter holds them, which is the tab order.
     */
    private static List<String> tabChannels() {
        List<String> names = new ArrayList<String>();
        CategoryPagerAdapter adapter = CategoryPagerAdapter.getInstance();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getCategoryName(i));
        }
        return names;
    }

    /**
     * The event goes to the view it is dispatched to, and is recycled afterwards because
     * MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Centres are in the parent's coordinates. They serve as touch points on the board, which is
     * the parent of the cards.
     */
    private static float centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    @Test
    public void editedChannelsReachTheMainScreenTabs() throws Exception {
        MainActivity main = launchMain();
        ActivityController<CategoryEditActivity2> controller = openEditor(main);
        CategoryEditActivity2 editor = controller.get();
        // The two boards are read straight from the editor's fields.
        CardBoardView selected = editor.selectedBoard;
        CardBoardView unselected = editor.unselectedBoard;

        // The boards show the channels as the tab bar has them; the current one is marked.
        assertEquals(tabChannels(), names(selected));
        assertTrue(((CategoryCard) selected.getChildAt(0)).isSelected());
        assertTrue(unselected.getChildCount() > 0);

        // Add the first channel of the lower board.
        String added = names(unselected).get(0);
        // Tapping the label of a lower card moves that channel to the end of the upper board.
        unselected.getChildAt(0).findViewById(R.id.card_lable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(added, names(selected).get(selected.getChildCount() - 1));

        // Remove the second channel: the mark works in delete mode only.
        String removed = names(selected).get(1);
        // Outside delete mode this click does nothing, so the channel stays at index 1.
        selected.getChildAt(1).findViewById(R.id.state_btn_click_area).performClick();
        assertEquals(removed, names(selected).get(1));
        // The delete button turns delete mode on. It is pressed again after the removal to turn it
        // off.
        editor.findViewById(R.id.delete_button).performClick();
        assertEquals(View.VISIBLE, selected.getChildAt(1).findViewById(R.id.state_btn).getVisibility());
        selected.getChildAt(1).findViewById(R.id.state_btn_click_area).performClick();
        assertFalse(names(selected).contains(removed));
        // The removed channel goes to the front of the lower board, not the end.
        assertEquals(removed, names(unselected).get(0));
        editor.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reorder: a long press on the third card, then carrying it onto the second.
        View third = selected.getChildAt(2);
        View second = selected.getChildAt(1);
        String carried = names(selected).get(2);
        touch(selected, MotionEvent.ACTION_DOWN, centerX(third), centerY(third));
        // Idling 50 ms past the system long-press timeout fires the long press. Without it, the
        // later move would not carry the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(selected, MotionEvent.ACTION_MOVE, centerX(second), centerY(second));
        touch(selected, MotionEvent.ACTION_UP, centerX(second), centerY(second));
        // The carried card now sits at index 1. The board order at this point is the order
        // expected everywhere after saving.
        assertEquals(carried, names(selected).get(1));
        List<String> expected = names(selected);

        // Leaving: the exit animation closes the editor, which saves and tells the main screen.
        editor.onBackPressed();
        // One second of looper time covers the exit animation, at whose end the editor finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(editor.isFinishing());
        // The rest of the lifecycle is run and the looper idled, so all the editor does on its way
        // out has reached the main screen before the checks.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // The new order is checked in three places: the adapter, the number of tab views, and
        // CategoryManager's selected categories.
        assertEquals(expected, tabChannels());
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.category_tabs);
        assertEquals(expected.size(), tabs.getChildCount());
        List<String> saved = new ArrayList<String>();
        for (CategoryInfo info : CategoryManager.getInstance().getSelectedCategories()) {
            saved.add(info.getName());
        }
        assertEquals(expected, saved);
    }

    @Test
    public void selectedTileDrawsItsRing() {
        // Laid out at 300 by 300 with no measure pass. The canvas subclass draws nothing and only
        // counts drawLine calls.
        CategorySelectLayer ring = new CategorySelectLayer(RuntimeEnvironment.getApplication());
        ring.layout(0, 0, 300, 300);
        final int[] lines = {0};
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        };
        ring.draw(canvas);
        // An unselected layer draws no lines.
        assertEquals(0, lines[0]);

        ring.setSelected(true);
        ring.draw(canvas);
        // More than 100 drawLine calls when selected, so the ring is drawn from many short
        // segments.
        assertTrue(lines[0] > 100);
        // Selecting also adds the app's own state_selected attribute to the drawable state.
        assertTrue(Arrays.stream(ring.getDrawableState()).anyMatch(state -> state == R.attr.state_selected));
    }
}

/*
 * Drives the first-run topic screen in Robolectric. The test builds the activity, taps topics on
 * and off, and checks that back does not close it. It then checks that the enter button finishes
 * with RESULT_OK and returns the picked topic names as a string list extra. setUp hands the
 * Robolectric application to SeNewsApplication before any activity is built.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.delegate.LeadingDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeadingActivityTest {

    @Before
    public void setUp() {
        SeNewsApplication.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickedTopicsGoBackWhenEntering() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadingActivity.class);
        // setup() takes the activity through create, start and resume, so its views are inflated
        // before findViewById is used.
        LeadingActivity activity = Robolectric.buildActivity(LeadingActivity.class, intent).setup().get();
        LeadingCategorySelection selection = (LeadingCategorySelection) activity.findViewById(R.id.leading_categories);
        // 21 topics in rows of three
        assertEquals(7, selection.getChildCount());

        // Tap the first topic of the first row, and the second topic of the second row twice (off again).
        activity.findViewById(R.id.btn1).performClick();
        ViewGroup row2 = (ViewGroup) selection.getChildAt(1);
        row2.findViewById(R.id.btn2).performClick();
        // The second click on the same button clears it again, so only the first row's first topic
        // stays picked; the result check below relies on this.
        row2.findViewById(R.id.btn2).performClick();

        activity.onBackPressed();
        // Back alone does not leave this screen; it finishes only through the enter button.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.leading_enter).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Exactly one name comes back, the first row's first topic; the topic toggled off is not
        // in the list.
        assertEquals(Arrays.asList("育儿"),
                shadow.getResultIntent().getStringArrayListExtra(LeadingDelegate.EXTRA_CATEGORIES));
    }
}

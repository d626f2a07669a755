/*
 * Builds the screen in onCreate and then waits for the enter button; finishLeading gathers the
 * names of the selected categories, returns them with RESULT_OK and finishes. Immersive mode is
 * applied on creation and again whenever the window regains focus.
 */
package com.evrovan.se.sogouhotspot.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.LeadingActivity;
import com.evrovan.se.sogouhotspot.mainUI.LeadingCategorySelection;

import java.util.ArrayList;

/**
 * Runs the leading screen for LeadingActivity, which has no layout of its own: the user picks the
 * topics they like and leaves with the enter button, the only way out since back is ignored. The
 * picked category names go back to the starter as the "categories" result extra.
 */
public class LeadingDelegate extends ActivityDelegate {
    public static final String EXTRA_CATEGORIES = "categories";

    private final LeadingActivity activity;
    /**
     * Set in onCreate; the enter button, the only caller of finishLeading, exists only after that.
     */
    private LeadingCategorySelection selection;

    public LeadingDelegate(LeadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Intent intent) {
        // The layout has to be set first, or the lookups below would find no views.
        activity.setContentView(R.layout.activity_leading);
        selection = (LeadingCategorySelection) activity.findViewById(R.id.leading_categories);
        activity.findViewById(R.id.leading_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLeading();
            }
        });
        activity.applyImmersiveMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The bars come back while another window has focus, so hide them again on return.
        if (hasFocus) {
            activity.applyImmersiveMode();
        }
    }

    private void finishLeading() {
        // With nothing selected the result is still RESULT_OK, carrying an empty list.
        ArrayList<String> picked = new ArrayList<>();
        for (LeadingCategorySelection.CategoryItem item : selection.getLeadingCategory()) {
            if (item.selected) {
                // Names keep the order that getLeadingCategory returns.
                picked.add(item.name);
            }
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_CATEGORIES, picked));
        activity.finish();
    }
}

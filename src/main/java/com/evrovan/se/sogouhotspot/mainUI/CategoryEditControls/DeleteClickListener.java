/*
 * Toggles the selected board's delete mode each time the button is tapped. The button text then
 * shows "done" while in delete mode and "delete" otherwise.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * The "edit"/"done" button: turns delete mode of the tab bar's board on and off.
 */
class DeleteClickListener implements View.OnClickListener {
    private final CategoryEditActivity2 activity;

    DeleteClickListener(CategoryEditActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean deleteMode = !activity.selectedBoard.isDeleteMode();
        activity.selectedBoard.setDeleteMode(deleteMode);
        if (v instanceof TextView)
            ((TextView) v).setText(deleteMode ? R.string.category_edit_done : R.string.category_edit_delete);
    }
}

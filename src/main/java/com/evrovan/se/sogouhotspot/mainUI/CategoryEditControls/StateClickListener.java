/*
 * Handles a tap on a channel's remove mark in delete mode. The channel's card leaves the selected
 * board, and a new unselected card for the same CategoryInfo is put at the head of the lower
 * board. AnimLayer flies a picture of the old card to the new one. Selection passes to a
 * neighbour, and categoryDeleted is set on the activity.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.category.CategoryInfo;
import com.evrovan.se.sogouhotspot.mainUI.CategoryCard;
import com.evrovan.se.sogouhotspot.mainUI.settings.SettingsManager;

/**
 * The remove mark of a channel on the tab bar (delete mode only): the channel moves to the head
 * of the lower board. When it was the current channel, the one before it becomes current.
 */
class StateClickListener implements View.OnClickListener {
    private final CategoryEditActivity2 activity;

    StateClickListener(CategoryEditActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CardBoardView board = activity.selectedBoard;
        CategoryCard card = (CategoryCard) v.getParent();
        CategoryInfo info = (CategoryInfo) card.getTag(R.id.category_info);
        // Every card of the board has the touch area, the fixed channels too.
        if (activity.exiting || !board.isDeleteMode() || info.isUndeletable())
            return;

        int index = board.indexOfChild(card);
        // The picture and the old rect must be taken before removeView, while the card still has
        // its place on screen.
        Bitmap picture = AnimLayer.snapshot(card);
        Rect from = activity.getViewRectInLayer(card);
        board.removeView(card);
        // The card before the removed one becomes current. For example, removing selected index 3
        // selects index 2, and removing index 0 selects the card that moved up to index 0. An
        // emptied board selects nothing.
        if (card.isSelected() && board.getChildCount() > 0)
            ((CategoryCard) board.getChildAt(Math.max(0, index - 1))).setSelected(true);

        // Inflated with no parent; the card gets its layout parameters when the board adds it.
        CategoryCard moved = (CategoryCard) LayoutInflater.from(activity).inflate(R.layout.category_card_unselected, null);
        moved.setNew(activity.isNewCategory(info));
        moved.setSelected(false);
        TextView label = (TextView) moved.findViewById(R.id.card_lable);
        label.setText(info.getName());
        moved.setTag(R.id.category_info, info);
        // The label of the new card uses the unselected board's click handling, not
        // LabelClickListener.
        label.setOnClickListener(activity.unselectedClickListener);
        SettingsManager.applyToView(moved);
        activity.unselectedBoard.addView(moved, 0);

        // Called after addView, so the target is on the board and the layer can read its laid-out
        // place.
        activity.animLayer.moveCard(picture, from, moved, activity);
        activity.categoryDeleted = true;
    }
}

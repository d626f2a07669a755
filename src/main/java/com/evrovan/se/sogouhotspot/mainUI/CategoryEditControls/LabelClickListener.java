/*
 * Handles a tap on a channel's label on the selected board: the channel becomes current and the
 * editor closes. The label's parent is taken as the card.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.view.View;

import com.evrovan.se.sogouhotspot.MainActivity;
import com.evrovan.se.sogouhotspot.mainUI.CategoryCard;

/**
 * A tap on the name of a channel on the tab bar: that channel becomes current and the editor
 * closes. Ignored in delete mode, where the cards are being removed.
 */
class LabelClickListener implements View.OnClickListener {
    private final CategoryEditActivity2 activity;

    LabelClickListener(CategoryEditActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CardBoardView board = activity.selectedBoard;
        // exiting is set below, so a second tap during the exit animation does nothing.
        if (activity.exiting || board.isDeleteMode())
            return;
        View card = (View) v.getParent();
        // Only the tapped card stays selected, so a save on close sees the right current channel.
        for (int i = 0; i < board.getChildCount(); i++) {
            ((CategoryCard) board.getChildAt(i)).setSelected(board.getChildAt(i) == card);
        }
        // With the boards unchanged the editor saves nothing when it closes, so the main screen
        // is moved to the tapped channel here.
        if (!board.hasChanged() && MainActivity.getInstance() != null)
            MainActivity.getInstance().getCategoryView().setCurrentPosition(board.indexOfChild(card));
        activity.exiting = true;
        activity.playExitAnimation();
    }
}

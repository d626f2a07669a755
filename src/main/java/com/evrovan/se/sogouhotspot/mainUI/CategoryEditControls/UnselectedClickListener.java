/*
 * Moves a tapped channel card from the lower board to the end of the tab bar's board. The card is
 * snapshotted and measured, then removed, and a freshly inflated card is appended in its place.
 * The animation layer then flies the snapshot from the old rect to the new card. Taps are ignored
 * once the activity is exiting, and every move sets orderChanged.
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
 * A tap on a channel of the lower board: it joins the end of the tab bar's board, made up as the
 * editor makes those cards.
 */
class UnselectedClickListener implements View.OnClickListener {
    private final CategoryEditActivity2 activity;

    UnselectedClickListener(CategoryEditActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.exiting)
            return;
        // The listener sits on a child of the card, so the card is the tapped view's parent.
        CategoryCard card = (CategoryCard) v.getParent();
        CategoryInfo info = (CategoryInfo) card.getTag(R.id.category_info);
        // The snapshot and the rect in the layer are taken before removeView, while the card is
        // still laid out on the lower board.
        Bitmap picture = AnimLayer.snapshot(card);
        Rect from = activity.getViewRectInLayer(card);
        activity.unselectedBoard.removeView(card);

        CategoryCard added;
        // Undeletable channels get their own layout and never get the new mark.
        if (info.isUndeletable()) {
            added = (CategoryCard) LayoutInflater.from(activity).inflate(R.layout.category_card_undeleted, null);
        } else {
            added = (CategoryCard) LayoutInflater.from(activity).inflate(R.layout.category_card, null);
            added.setNew(activity.isNewCategory(info));
        }
        TextView label = (TextView) added.findViewById(R.id.card_lable);
        label.setText(info.getName());
        added.setTag(R.id.category_info, info);
        added.setSelected(false);
        // The new card shares the activity's state and label listeners, so it behaves like the
        // cards the editor built itself.
        added.findViewById(R.id.state_btn_click_area).setOnClickListener(activity.stateClickListener);
        label.setOnClickListener(activity.labelClickListener);
        added.setDuplicateParentStateEnabled(true);
        SettingsManager.applyToView(added);
        activity.selectedBoard.addView(added);

        activity.animLayer.moveCard(picture, from, added, activity);
        activity.orderChanged = true;
    }
}

/*
 * Reads the mode from the button's label. If it shows the edit string, editing begins: the label
 * flips to done and the list shows its delete buttons. Any other label turns editing off and
 * restores edit.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * The favourites screen's edit button. While editing, every row shows its delete button; the
 * button's label is the only record of the mode, as on CacheNewsActivity.
 */
public class FavEditClickListener implements View.OnClickListener {
    private final FavNewsActivity activity;

    public FavEditClickListener(FavNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView button = (TextView) v;
        boolean editing = button.getText().toString().equals(activity.getString(R.string.edit));
        button.setText(editing ? R.string.done : R.string.edit);
        activity.listView.setFavSelected(editing);
    }
}

/*
 * A list row that carries its own selected flag, set through setSelect and read through
 * isSelected, and holds a reference to its CitySelectAdapter.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CitySelectListItem extends RelativeLayout {
    private boolean selected;
    private CitySelectAdapter adapter;

    public CitySelectListItem(Context context) {
        super(context);
    }

    public CitySelectListItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CitySelectListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // true is always passed for changed, so the children are laid out as if the size had
        // changed on every pass.
        super.onLayout(true, l, t, r, b);
    }

    public void setAdapter(CitySelectAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * This only stores the flag; unlike View.setSelected, it does not refresh the drawable state.
     */
    public void setSelect(boolean set) {
        this.selected = set;
    }
}

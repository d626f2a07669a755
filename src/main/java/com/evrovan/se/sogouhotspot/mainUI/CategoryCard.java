/*
 * A RelativeLayout card that keeps its own selected, new and deleted flags. The selected flag
 * feeds the drawable state, so state-list drawables can react to it. new and deleted drive the
 * visibility of the child card_new. setNew shows or hides that child directly. setDeleted hides
 * it, and on undelete shows it again only if the card is new.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.se.sogouhotspot.R;

public class CategoryCard extends RelativeLayout {
    /**
     * Extra drawable state that is merged in while the card is selected.
     */
    private static final int[] SELECTED_STATE = {R.attr.state_selected};

    /**
     * Kept separately from View's own selected state; isSelected and setSelected are overridden to
     * use it.
     */
    private boolean selected = false;
    private boolean isNew = false;
    private boolean deleted = false;

    public CategoryCard(Context context) {
        super(context);
    }

    public CategoryCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (selected) {
            // One extra slot is reserved, so mergeDrawableStates has room for SELECTED_STATE.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, SELECTED_STATE);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDeleted(boolean deleted) {
        // An unchanged value returns early, so repeated calls leave the view alone.
        if (this.deleted == deleted) return;

        this.deleted = deleted;
        View v = findViewById(R.id.card_new);
        // Don't try to update UI, if it has not been created.
        if (v == null) return;

        if (deleted) {
            v.setVisibility(View.INVISIBLE);
        } else if (isNew) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void setNew(boolean isNew) {
        if (this.isNew == isNew) return;

        this.isNew = isNew;
        // This does not consult deleted, so setNew(true) shows the badge even on a deleted card.
        if (this.isNew) {
            findViewById(R.id.card_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.card_new).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (selected != isSelected) {
            this.selected = isSelected;
            // refreshDrawableState makes onCreateDrawableState run again with the new flag.
            refreshDrawableState();
        }
    }
}

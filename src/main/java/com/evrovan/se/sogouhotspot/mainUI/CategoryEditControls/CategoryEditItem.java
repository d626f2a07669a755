/*
 * A tile that keeps two name strings and a position, shows the names in two TextViews looked up by
 * id, and shows an image in its first child. Each name setter stores the value and also writes it
 * to its label once that label exists. onFinishInflate writes any name that was stored before the
 * children were inflated, so a name set before or after inflation is shown either way.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

public class CategoryEditItem extends FrameLayout {

    private String nameChs;
    private String nameEng;
    private int position;

    public CategoryEditItem(Context context) {
        super(context);
    }

    public CategoryEditItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CategoryEditItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
    }

    public CategoryEditItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getNameChs() {
        return nameChs;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onFinishInflate() {
        // The null checks skip names that were never set, so those labels keep whatever text the
        // layout gave them.
        if (nameChs != null) {
            TextView labelCHS = (TextView) findViewById(R.id.category_edit_item_name_chs);
            labelCHS.setText(nameChs);
        }

        if (nameEng != null) {
            TextView labelENG = (TextView) findViewById(R.id.category_edit_item_name_eng);
            labelENG.setText(nameEng);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        // The first child must be an ImageView, or this cast throws.
        ImageView view = (ImageView) getChildAt(0);
        view.setImageDrawable(drawable);
    }

    public void setNameChs(String nameChs) {
        this.nameChs = nameChs;
        TextView labelCHS = (TextView) findViewById(R.id.category_edit_item_name_chs);
        // The label is null until inflation finishes; in that case onFinishInflate applies the
        // stored value.
        if (labelCHS != null) {
            labelCHS.setText(this.nameChs);
        }
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
        TextView labelENG = (TextView) findViewById(R.id.category_edit_item_name_eng);
        if (labelENG != null) {
            labelENG.setText(this.nameEng);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

/*
 * Fills an ElementLayout's icon and tip fields from the source view, and unbind sets them back to
 * null. Both ids must exist with the right types or binding throws, and a second unbind throws as
 * well.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;

public class ElementLayout_ViewBinding implements Unbinder {
    private ElementLayout target;

    public ElementLayout_ViewBinding(ElementLayout target, View source) {
        this.target = target;

        target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIconImageView'", ImageView.class);
        target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ElementLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconImageView = null;
        target.mTipTextView = null;
    }
}

/*
 * Adds nothing to SimpleDraweeView beyond its two constructors, so it behaves as a plain Fresco
 * view that layouts can name by this class.
 */
package com.evrovan.se.sogouhotspot.mainUI.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The image view of ad and list pictures.
 */
public class SkinSimpleDraweeView extends SimpleDraweeView {
    public SkinSimpleDraweeView(Context context) {
        super(context);
    }

    public SkinSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

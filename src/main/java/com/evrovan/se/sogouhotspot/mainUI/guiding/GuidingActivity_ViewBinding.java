/*
 * Binds the guide's pager field from the given view and clears it again; unbind works only once,
 * and a second call throws IllegalStateException.
 */
package com.evrovan.se.sogouhotspot.mainUI.guiding;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;

public class GuidingActivity_ViewBinding implements Unbinder {
    private GuidingActivity activity;

    public GuidingActivity_ViewBinding(GuidingActivity guidingActivity, View view) {
        this.activity = guidingActivity;
        // Throws when the view has no guiding_imgs child of type ViewPager, naming the field in
        // the message.
        guidingActivity.mGuidingImagesPager = Utils.findRequiredViewAsType(view, R.id.guiding_imgs, "field 'mGuidingImagesPager'", ViewPager.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        GuidingActivity guidingActivity = this.activity;
        if (guidingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        guidingActivity.mGuidingImagesPager = null;
    }
}

/*
 * Binds a DeletableTagView's tag text and delete icon from the source view into the target's
 * fields. It wires their clicks to the target's tag and delete methods, with ButterKnife's
 * debouncing to drop rapid repeat clicks. unbind clears the fields and listeners, and calling it a
 * second time throws.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;

public class DeletableTagView_ViewBinding implements Unbinder {
    private DeletableTagView target;

    /**
     * Kept only so unbind can remove the click listeners after the target's fields are nulled.
     */
    private View tagView;
    private View deleteView;

    public DeletableTagView_ViewBinding(DeletableTagView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, so the inflated layout must contain both
        // tv_tag and iv_delete.
        view = Utils.findRequiredView(source, R.id.tv_tag, "field 'mTagTextView' and method 'tag'");
        target.mTagTextView = Utils.castView(view, R.id.tv_tag, "field 'mTagTextView'", TextView.class);
        tagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tag();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mDeleteImageView' and method 'delete'");
        target.mDeleteImageView = Utils.castView(view, R.id.iv_delete, "field 'mDeleteImageView'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    public void unbind() {
        DeletableTagView target = this.target;
        // Clearing target first makes the second call fail here instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTagTextView = null;
        target.mDeleteImageView = null;

        // Removing the listeners drops their references to the target, so the views no longer call
        // into a tag that has been unbound.
        tagView.setOnClickListener(null);
        tagView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}

/*
 * Fills SearchInputActivity's two view fields from views looked up by id in the given root, and
 * sets them to null again on unbind.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;
import com.evrovan.se.sogouhotspot.widget.search.SearchTagDisplayView;

public class SearchInputActivity_ViewBinding implements Unbinder {
    private SearchInputActivity activity;

    public SearchInputActivity_ViewBinding(SearchInputActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
        // another type.
        activity.mInputLayout = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mInputLayout'", SearchInputLayout.class);
        activity.mHistoryDisplayView = Utils.findRequiredViewAsType(source, R.id.stdv_history, "field 'mHistoryDisplayView'", SearchTagDisplayView.class);
    }

    @Override
    public void unbind() {
        SearchInputActivity activity = this.activity;
        // The first unbind nulls this.activity, so a second call fails here rather than clearing
        // nothing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mInputLayout = null;
        activity.mHistoryDisplayView = null;
    }
}

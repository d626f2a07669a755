/*
 * Looks up six views by id in the given root view and stores each in the matching field of the
 * SearchActivity, then clears those fields again in unbind. The constructor must run before the
 * activity uses the fields. unbind may be called only once, because a second call finds target
 * already null and throws IllegalStateException.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;
import com.evrovan.se.sogouhotspot.widget.search.SearchTagDisplayView;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity searchActivity, View view) {
        this.target = searchActivity;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // and the quoted field text is used in that error message.
        searchActivity.mRootLayout = Utils.findRequiredViewAsType(view, R.id.layout_root, "field 'mRootLayout'", RelativeLayout.class);
        searchActivity.mInputLayout = Utils.findRequiredViewAsType(view, R.id.search_input, "field 'mInputLayout'", SearchInputLayout.class);
        searchActivity.mProgressBar = Utils.findRequiredViewAsType(view, R.id.pb, "field 'mProgressBar'", ProgressBar.class);
        searchActivity.mHistoryDisplayView = Utils.findRequiredViewAsType(view, R.id.stdv_history, "field 'mHistoryDisplayView'", SearchTagDisplayView.class);
        // The divider is kept as a plain View, so no type check is made on it.
        searchActivity.mDividerView = Utils.findRequiredView(view, R.id.divider, "field 'mDividerView'");
        searchActivity.mHotDisplayView = Utils.findRequiredViewAsType(view, R.id.stdv_hot, "field 'mHotDisplayView'", SearchTagDisplayView.class);
    }

    @Override
    public void unbind() {
        SearchActivity searchActivity = this.target;
        if (searchActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        searchActivity.mRootLayout = null;
        searchActivity.mInputLayout = null;
        searchActivity.mProgressBar = null;
        searchActivity.mHistoryDisplayView = null;
        searchActivity.mDividerView = null;
        searchActivity.mHotDisplayView = null;
    }
}

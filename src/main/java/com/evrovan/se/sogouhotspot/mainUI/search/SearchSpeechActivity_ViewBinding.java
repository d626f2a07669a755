/*
 * Binds SearchSpeechActivity's eleven view fields from a root view and wires three click targets,
 * the mask, the close icon and the state view, to the activity's mask, close and submit methods.
 * The three clickable views are also kept in their own fields so unbind can detach their listeners
 * after the activity's fields are cleared. The constructor must run before the activity uses any
 * bound field. unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.widget.VerticalRollTextSwitcher;
import com.evrovan.se.sogouhotspot.widget.search.SearchHotTextLayout;
import com.evrovan.se.sogouhotspot.widget.search.SearchSpeechStateView;
import com.evrovan.se.sogouhotspot.widget.search.SearchSpeechVolumeView;

public class SearchSpeechActivity_ViewBinding implements Unbinder {
    private SearchSpeechActivity target;
    /**
     * These three fields keep the clickable views for unbind, because the matching activity fields
     * are set to null before the listeners are removed.
     */
    private View maskView;
    private View closeView;
    private View submitView;

    public SearchSpeechActivity_ViewBinding(SearchSpeechActivity searchSpeechActivity, View view) {
        this.target = searchSpeechActivity;
        // findRequiredView throws if the id is absent. The text names both the field and the click
        // method for that error message.
        View mask = Utils.findRequiredView(view, R.id.mask, "field 'mMaskView' and method 'mask'");
        searchSpeechActivity.mMaskView = mask;
        this.maskView = mask;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap reaches mask() once.
        mask.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                searchSpeechActivity.mask();
            }
        });
        searchSpeechActivity.mPanelLayout = Utils.findRequiredViewAsType(view, R.id.layout_panel, "field 'mPanelLayout'", RelativeLayout.class);
        View close = Utils.findRequiredView(view, R.id.iv_close, "field 'mCloseImageView' and method 'close'");
        // The untyped view is looked up first and kept for the listener, and castView then checks
        // that it is an ImageView before it is stored in the field.
        searchSpeechActivity.mCloseImageView = Utils.castView(close, R.id.iv_close, "field 'mCloseImageView'", ImageView.class);
        this.closeView = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                searchSpeechActivity.close();
            }
        });
        searchSpeechActivity.mTitleTextView = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTitleTextView'", VerticalRollTextSwitcher.class);
        searchSpeechActivity.mContentTextView = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'mContentTextView'", TextView.class);
        searchSpeechActivity.mResultTextView = Utils.findRequiredViewAsType(view, R.id.tv_result, "field 'mResultTextView'", TextView.class);
        searchSpeechActivity.mHotTitleTextView = Utils.findRequiredViewAsType(view, R.id.tv_hot, "field 'mHotTitleTextView'", TextView.class);
        searchSpeechActivity.mHotTextLayout = Utils.findRequiredViewAsType(view, R.id.shtl, "field 'mHotTextLayout'", SearchHotTextLayout.class);
        searchSpeechActivity.mDynamicLayout = Utils.findRequiredViewAsType(view, R.id.layout_dynamic, "field 'mDynamicLayout'", RelativeLayout.class);
        searchSpeechActivity.mVolumeView = Utils.findRequiredViewAsType(view, R.id.ssvv, "field 'mVolumeView'", SearchSpeechVolumeView.class);
        View state = Utils.findRequiredView(view, R.id.sssv, "field 'mStateView' and method 'submit'");
        // The state view is handled the same way: the untyped view holds the submit listener, and
        // the cast checks the SearchSpeechStateView type.
        searchSpeechActivity.mStateView = Utils.castView(state, R.id.sssv, "field 'mStateView'", SearchSpeechStateView.class);
        this.submitView = state;
        state.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                searchSpeechActivity.submit();
            }
        });
    }

    @Override
    public void unbind() {
        SearchSpeechActivity searchSpeechActivity = this.target;
        // Calling unbind a second time fails here instead of touching the cleared fields.
        if (searchSpeechActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        searchSpeechActivity.mMaskView = null;
        searchSpeechActivity.mPanelLayout = null;
        searchSpeechActivity.mCloseImageView = null;
        searchSpeechActivity.mTitleTextView = null;
        searchSpeechActivity.mContentTextView = null;
        searchSpeechActivity.mResultTextView = null;
        searchSpeechActivity.mHotTitleTextView = null;
        searchSpeechActivity.mHotTextLayout = null;
        searchSpeechActivity.mDynamicLayout = null;
        searchSpeechActivity.mVolumeView = null;
        searchSpeechActivity.mStateView = null;
        // The listeners are removed through the kept views, since the activity's own fields were
        // set to null just above.
        this.maskView.setOnClickListener(null);
        this.maskView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}

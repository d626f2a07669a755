package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.app.Activity;
import android.view.View;

import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.AdWrapperType;
import com.evrovan.se.sogouhotspot.mainUI.NewsListAdapter;

/**
 * Builds and binds the row of one display type.
 */
public interface AdStrategy {
    /**
     * Inflates a new row, wrapped as the wrapper type asks; its holder is stored under
     * R.id.view_holder.
     */
    View createView(Activity activity, NewsItem item, AdWrapperType wrapper, ListStrategy listStrategy);

    /**
     * Fills a row made by createView with item. wrapperArgs[0] is the fav selection (Boolean) for
     * wrapper_fav and the top position (Integer) for wrapper_top; otherwise wrapperArgs is null.
     */
    void bindView(View view, int pos, NewsItem item, AdSourceType category, int visibleHeight,
                  AdWrapperType wrapper, ListStrategy listStrategy,
                  NewsListAdapter.NewsListAdapterListener listener, Object[] wrapperArgs);
}

/*
 * Callback for one feed page request: it receives either the loaded items or a failure code,
 * tagged with the list type that was asked for.
 */
package com.evrovan.se.sogouhotspot.data.list;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mixToutiao.ListType;

import java.util.List;

/** The result of one page of the mixed feed. */
public interface ListCallback {
    void onListLoaded(ListType type, List<NewsItem> items);

    /** code: the HTTP status, or a RequestCallback error code. */
    void onListFailed(ListType type, int code);
}

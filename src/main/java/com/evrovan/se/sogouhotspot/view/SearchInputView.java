package com.evrovan.se.sogouhotspot.view;

import android.content.Context;

import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;

import java.util.List;

/**
 * What a search input screen offers its presenter: the input box, the history and the results
 * page.
 */
public interface SearchInputView {
    void setPerformListener(SearchInputLayout.SearchInputPerformListener listener);

    void openWebPage(String title, String url);

    void showHistory(List<String> history);

    void clearHistory();

    Context getContext();
}

/*
 * Declares what a search input screen answers to. The presenter hands it one listener for the
 * search box's search, speech and cancel actions, then asks it to show or clear history, open a
 * results page or start voice input.
 */
package com.evrovan.se.sogouhotspot.view;

import android.content.Context;

import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;

import java.util.List;

/**
 * What a search input screen offers its presenter: the input box, the history, voice input and
 * the results page.
 */
public interface SearchInputView {
    void setPerformListener(SearchInputLayout.SearchInputPerformListener listener);

    void openWebPage(String title, String url);

    void showHistory(List<String> history);

    void clearHistory();

    /** Voice input: SearchSpeechActivity, whose words come back to the presenter's onActivityResult. */
    void openSpeech();

    Context getContext();
}

/*
 * Adds three calls to the input screen's contract: showing hot words, toggling a loading state and
 * putting a keyword into the search box.
 */
package com.evrovan.se.sogouhotspot.view.search;

import com.evrovan.se.sogouhotspot.view.SearchInputView;

import java.util.List;

/**
 * The search screen: the input screen plus the hot words and a word handed in to search at once.
 */
public interface SearchView extends SearchInputView {
    void showHotWords(List<String> words);

    void setLoading(boolean loading);

    void setKeyword(String keyword);
}

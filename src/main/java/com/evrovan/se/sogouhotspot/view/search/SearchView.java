package com.evrovan.se.sogouhotspot.view.search;

import com.evrovan.se.sogouhotspot.view.SearchInputView;

import java.util.List;

/**
 * The search screen: the input screen plus the hot words, a word handed in to search at once, and
 * voice input.
 */
public interface SearchView extends SearchInputView {
    void showHotWords(List<String> words);

    void setLoading(boolean loading);

    void setKeyword(String keyword);

    void openSpeech();
}

package com.evrovan.se.sogouhotspot.view.search;

import java.util.List;

/**
 * The voice search overlay as its presenter drives it. States of getState2: 0 listening,
 * 1 processing, 2 stopped, 3 network error.
 */
public interface SpeechView {
    void showPanel();

    void showHotTitle();

    void refreshVolume();

    int getState2();

    void onListening();

    void setVolume(int volume);

    void onProcessing();

    void onStop2();

    void onNetError();

    void clearTitle();

    void showHotWords(List<String> words, int bgWidth);

    void showResult(String result);

    void openSearch(String words);

    void finishWithWords(String words);
}

/*
 * Lets a voice-search presenter drive its overlay. It reads the current state through
 * getSpeechState and switches state with onListening, onProcessing, onStopped and onNetError. It
 * also feeds volume and hot words, then ends by opening a search or finishing with the given
 * words.
 */
package com.evrovan.se.sogouhotspot.view.search;

import java.util.List;

/**
 * The voice search overlay as its presenter drives it. States of getSpeechState: 0 listening,
 * 1 processing, 2 stopped, 3 network error.
 */
public interface SpeechView {
    void showPanel();

    void showHotTitle();

    void refreshVolume();

    int getSpeechState();

    void onListening();

    void setVolume(int volume);

    void onProcessing();

    void onStopped();

    void onNetError();

    void clearTitle();

    void showHotWords(List<String> words, int bgWidth);

    void showResult(String result);

    void openSearch(String words);

    void finishWithWords(String words);
}

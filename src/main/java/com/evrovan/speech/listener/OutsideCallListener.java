/*
 * The callbacks a recognizer fires through one round; results arrive as a list of texts with a
 * flag saying whether they are final.
 */
package com.evrovan.speech.listener;

import java.util.List;

/**
 * What a recognition round tells the app, in the order it happens: speech begins, volume while
 * capturing, speech ends, then the text or an error (CoreControl.ERROR_*).
 */
public interface OutsideCallListener {
    void onBeginningOfSpeech();

    void onVolume(int volume);

    void onEndOfSpeech();

    void onResults(List<String> results, boolean isFinal);

    void onError(int code);
}

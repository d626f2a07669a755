/*
 * Drives the voice overlay as a loop of rounds. listen shows the listening state and starts
 * CoreControl. The recogniser then reports volume, end of speech, results and errors back through
 * the OutsideCallListener methods. The state button or a return to the screen starts the next
 * round. All timed work goes through one main-thread handler so that stop can drop it. The view
 * must itself be an Activity, since it is cast to Context and later to Activity.
 */
package com.evrovan.se.sogouhotspot.presenter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.se.sogouhotspot.presenter.BasePresenter;
import com.evrovan.se.sogouhotspot.view.search.SpeechView;
import com.evrovan.speech.framework.CoreControl;
import com.evrovan.speech.listener.OutsideCallListener;

import java.util.List;

import okhttp3.Call;

/**
 * Runs the voice search overlay: one recognition round after another through CoreControl, shown on
 * the SpeechView; hot words are offered as hints while listening. A recognised text goes back to
 * the caller (started for a result) or opens the search screen.
 */
public class SearchSpeechPresenter extends BasePresenter implements OutsideCallListener {
    // Record mode 0: up to 60 s a round.
    private static final int RECORD_MODE = 0;
    // How long the result stays on screen before it is used.
    private static final long RESULT_DELAY_MS = 500;

    private final SpeechView view;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CoreControl coreControl;
    private List<String> hotWords;
    private Call hotWordsCall;
    private boolean paused;

    public SearchSpeechPresenter(SpeechView view) {
        this.view = view;
        this.context = (Context) view;
    }

    @Override
    public void onCreate(Intent intent) {
        // CoreControl is built once per onCreate and reused for every round, including the rounds
        // after stop has destroyed it.
        coreControl = new CoreControl(RECORD_MODE, 0, 0, 0, 0, 0, 0, 0, 0, null, context, false,
                context.getCacheDir().getPath(), false, true, 60, null, null, false);
        coreControl.setRecognizingListener(this);
        // Hot words may arrive before or after the overlay reaches the listening state. This
        // callback and onStateAction both try to show them, and whichever runs last with state 0
        // shows them.
        hotWordsCall = HotWordsLoader.load(new HotWordsLoader.Listener() {
            @Override
            public void onHotWords(List<String> words) {
                hotWords = words;
                showHotWordsIfListening();
            }
        });
        view.showPanel();
        listen();
    }

    private void listen() {
        view.onListening();
        // destroy() drops the handler, so it is handed over again for every round.
        coreControl.setMainProcessHandler(handler);
        coreControl.startListening();
    }

    /**
     * While the user has said nothing yet, the hot words show what could be said.
     */
    private void showHotWordsIfListening() {
        // A call cancelled in stop still answers with an empty list, and this check turns that
        // list into nothing shown.
        if (hotWords == null || hotWords.isEmpty() || view.getSpeechState() != 0)
            return;
        view.showHotTitle();
        view.showHotWords(hotWords, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * The state button: while listening it ends the speech; after a stop or an error it starts a
     * new round.
     */
    public void submit() {
        int state = view.getSpeechState();
        // State 0 ends the round through stopListening, and state 2 or 3 clears the title and
        // starts again; any other state is ignored.
        if (state == 0) {
            coreControl.stopListening();
        } else if (state == 2 || state == 3) {
            view.clearTitle();
            listen();
        }
    }

    /**
     * The state view settled in its new state: once listening, the hints may show.
     */
    public void onStateAction() {
        showHotWordsIfListening();
    }

    public void exit() {
        stop();
    }

    private void stop() {
        // Drops pending work on this handler, including a delayed result, so no search opens after
        // the screen has been left.
        handler.removeCallbacksAndMessages(null);
        if (hotWordsCall != null)
            hotWordsCall.cancel();
        // destroy, not cancelListening, which would hold the main thread for a second.
        if (coreControl != null)
            coreControl.destroy();
    }

    @Override
    public void onPause() {
        stop();
        paused = true;
    }

    /**
     * A round cut short by leaving the screen starts again on return.
     */
    @Override
    public void onResume() {
        // The first onResume after onCreate finds paused false, so it does not start a second
        // round beside the one onCreate began.
        if (paused) {
            paused = false;
            // Only a round still in state 0 is restarted; after a result or an error, the button
            // decides what happens next.
            if (view.getSpeechState() == 0)
                listen();
        }
    }

    @Override
    public void onDestroy() {
        stop();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onVolume(int volume) {
        // The level is stored first and then drawn.
        view.setVolume(volume);
        view.refreshVolume();
    }

    @Override
    public void onEndOfSpeech() {
        view.onProcessing();
    }

    @Override
    public void onResults(List<String> results, boolean isFinal) {
        // Partial results are ignored, and of a final list only the first entry is used.
        if (!isFinal || results == null || results.isEmpty())
            return;
        final String words = results.get(0);
        view.showResult(words);
        // Posted on the handler so that stop can still cancel it during the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Started for a result (by the search screen): the words go back; else they open
                // the search screen.
                if (((Activity) context).getCallingActivity() != null)
                    view.finishWithWords(words);
                else
                    view.openSearch(words);
            }
        }, RESULT_DELAY_MS);
    }

    @Override
    public void onError(int code) {
        // Network failures show the network error state. Every other code falls to the stopped
        // state, from which submit can start a new round.
        switch (code) {
            case CoreControl.ERROR_NETWORK_TIMEOUT:
            case CoreControl.ERROR_NETWORK_STATUS_CODE:
            case CoreControl.ERROR_NETWORK_UNAVAILABLE:
            case CoreControl.ERROR_NETWORK_PROTOCOL:
            case CoreControl.ERROR_NETWORK_IO:
            case CoreControl.ERROR_NETWORK_CONN:
                view.onNetError();
                break;
            default:
                // Nothing heard, nothing recognised, or the recorder failed: ask to try again.
                view.onStopped();
                break;
        }
    }
}

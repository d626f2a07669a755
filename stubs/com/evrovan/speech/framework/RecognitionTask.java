package com.evrovan.speech.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.listener.OutsideCallListener;

import java.util.Collections;

/**
 * Stand-in for the recognition round: the recogniser (the microphone capture and the remote
 * recognition server) is a device/vendor service that is not part of this program, so nothing is
 * captured. The round keeps CoreControl's protocol: it runs on its own thread with a Looper; when
 * the user stops speaking (stopListening) it answers the words a caller set with setWords through
 * onResults, else ERROR_NO_MATCH; it ends with ERROR_SPEECH_TIMEOUT after the longest recording
 * time; message 3 cancels and message 8 ends it without a callback.
 */
public class RecognitionTask implements Runnable {
    private static final int MSG_CANCEL = 3;
    private static final int MSG_DESTROY = 8;
    private static final int MSG_TIMEOUT = 100;

    private final CoreControl control;
    private final int maxRecordingTime;
    private volatile Handler handler;
    private volatile boolean running;
    private volatile boolean stopped;
    /** stopListening came before the round's thread was ready; the round ends as soon as it is. */
    private boolean stopEarly;
    /** What every round hears, until set again; null hears nothing. */
    private static volatile String words;

    public static void setWords(String heard) {
        words = heard;
    }

    public RecognitionTask(CoreControl control, int recordMode, int vadTimeout, int cancel, int silenceLimit,
                           int pauseLimit, int speedParam, int volumeThreshold, int retryCount, int timeoutParam,
                           String appKey, Context context, TelephonyManager telephonyManager,
                           ConnectivityManager connectivityManager, boolean enableVad, boolean enablePunctuation,
                           boolean checkNetwork, int maxRecordingTime, String url, String serverParam,
                           boolean saveAudio) {
        this.control = control;
        this.maxRecordingTime = maxRecordingTime;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIMEOUT:
                        finish(CoreControl.ERROR_SPEECH_TIMEOUT, null);
                        break;
                    case MSG_CANCEL:
                    case MSG_DESTROY:
                        quit();
                        break;
                }
            }
        };
        running = true;
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, maxRecordingTime * 1000L);
        synchronized (this) {
            if (stopEarly)
                stopListening();
        }
        Looper.loop();
        running = false;
    }

    private void quit() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        Looper.myLooper().quit();
    }

    /**
     * Ends the round with the words heard, else this error, told to the listener on the main
     * process handler when set.
     */
    private void finish(final int error, final String heard) {
        quit();
        final OutsideCallListener listener = control.getRecognizingListener();
        if (listener == null)
            return;
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (heard != null)
                    listener.onResults(Collections.singletonList(heard), true);
                else
                    listener.onError(error);
            }
        };
        Handler main = control.getMainProcessHandler();
        if (main != null)
            main.post(tell);
        else
            tell.run();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The user is done: what was heard is recognised.
     */
    public synchronized void stopListening() {
        final Handler h = handler;
        if (h == null || !running) {
            stopEarly = true;
            return;
        }
        if (stopped)
            return;
        h.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped)
                    finish(CoreControl.ERROR_NO_MATCH, words);
            }
        });
    }

    /**
     * Stops capturing only; the round stays open until stopListening, cancel or destroy.
     */
    public void stopRecordTask() {
        final Handler h = handler;
        if (h != null)
            h.removeMessages(MSG_TIMEOUT);
    }
}

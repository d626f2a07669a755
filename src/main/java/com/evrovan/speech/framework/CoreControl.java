/*
 * Holds the settings of a speech recognition session and starts, stops and tears down the
 * RecognitionTask that does the work. The constructor fixes every setting. startListening checks
 * the network when asked, then builds a new task from those settings and runs it on its own
 * thread, handing it this object so it can reach the listener, handler and sample rate. Later
 * calls reach the task directly or post numbered messages to its handler, and none of them touches
 * a task that was never started.
 */
package com.evrovan.speech.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evrovan.speech.network.NetworkUtils;
import com.evrovan.speech.listener.OutsideCallListener;
import com.evrovan.speech.utils.SpeechConfig;

public class CoreControl {
    /**
     * Of these codes, only ERROR_NETWORK_UNAVAILABLE is reported here, from startListening through
     * the listener's onError.
     */
    public static final int ERROR_NETWORK_TIMEOUT = 1;
    public static final int ERROR_NETWORK_STATUS_CODE = 2;
    public static final int ERROR_AUDIO = 3;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_CLIENT = 5;
    public static final int ERROR_SPEECH_TIMEOUT = 6;
    public static final int ERROR_NO_MATCH = 7;
    public static final int ERROR_RECOGNIZER_BUSY = 8;
    public static final int ERROR_INSUFFICIENT_PERMISSIONS = 9;
    public static final int ERROR_PREPROCESS = 10;
    public static final int ERROR_NETWORK_UNAVAILABLE = 11;
    public static final int ERROR_NETWORK_PROTOCOL = 12;
    public static final int ERROR_NETWORK_IO = 13;
    public static final int ERROR_NETWORK_CONN = 14;
    public static final int ERROR_AUDIO_FORBIDDEN = 15;
    public static final int ERROR_NO_ASR_RESULT_FOR_TRANSLATION = 16;

    private OutsideCallListener mRecognizingListener;
    private RecognitionTask mRecognitionTask;
    private Handler mMainProcessHandler;
    private String mAppKey;
    private int mRecordMode;
    private int mVadTimeout;
    private int cancel;
    private int mSilenceLimit;
    private int mPauseLimit;
    private int mSpeedParam;
    private int mVolumeThreshold;
    private int mRetryCount;
    private int mTimeoutParam;
    private boolean mEnableVad;
    private boolean mSaveAudio;
    private boolean mEnablePunctuation;
    private boolean mCheckNetwork = true;
    /**
     * Default limit, kept when the record mode matches none of the listed cases and the network
     * check is on.
     */
    private int mMaxRecordingTime = 60;
    /**
     * Changed only through setRealSampleRate; the task receives this object and can read or set
     * it.
     */
    private int mRealSampleRate = 16000;
    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;
    private String mUrl;
    private String mServerParam;

    public CoreControl(int recordMode, int vadTimeout, int cancel, int silenceLimit,
                       int pauseLimit, int speedParam, int volumeThreshold, int retryCount, int timeoutParam, String appKey,
                       Context context, boolean enableVad, String speechLogsFilePath, boolean enablePunctuation,
                       boolean checkNetwork, int maxRecordingTime, String url, String serverParam,
                       boolean saveAudio) {
        mUrl = url;
        mServerParam = serverParam;
        mRecordMode = recordMode;
        // Each known record mode picks a limit, for example mode 1 gives 30 and mode 123 gives 60;
        // the maxRecordingTime argument replaces this choice only when checkNetwork is false.
        switch (recordMode) {
            case 0:
                mMaxRecordingTime = 60;
                break;
            case 1:
                mMaxRecordingTime = 30;
                break;
            case 2:
                mMaxRecordingTime = 30;
                break;
            case 3:
                mMaxRecordingTime = 60;
                break;
            case 4:
                mMaxRecordingTime = 30;
                break;
            case 123:
                mMaxRecordingTime = 60;
                break;
            default:
                break;
        }
        mVadTimeout = vadTimeout;
        this.cancel = cancel;
        mSilenceLimit = silenceLimit;
        mPauseLimit = pauseLimit;
        mSpeedParam = speedParam;
        mVolumeThreshold = volumeThreshold;
        mRetryCount = retryCount;
        mTimeoutParam = timeoutParam;
        mAppKey = appKey;
        mContext = context;
        mSaveAudio = saveAudio;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The log directory lives in a shared static, so only an instance that finds it unset
        // initializes it; later instances skip this even when given another path.
        if (SpeechConfig.networkAudioErrFileDir == null) {
            SpeechConfig.initNetworkAudioErrFileDir(speechLogsFilePath, mContext.getPackageName());
        }
        // A toast is shown when initialization still left the directory null, and construction
        // goes on regardless.
        if (SpeechConfig.networkAudioErrFileDir == null) {
            Toast.makeText(mContext, "Please set network_audio_err_file_dir", Toast.LENGTH_SHORT).show();
        }
        mEnableVad = enableVad;
        mEnablePunctuation = enablePunctuation;
        mCheckNetwork = checkNetwork;
        if (!checkNetwork) {
            mMaxRecordingTime = maxRecordingTime;
        }
    }

    public void cancelListening() {
        // Only a running task with a handler is cancelled; a task not yet stopped is first told to
        // stop listening, and the sleep then blocks the calling thread for one second.
        if (mRecognitionTask != null && mRecognitionTask.getHandler() != null && mRecognitionTask.isRunning()) {
            if (!mRecognitionTask.isStopped()) {
                mRecognitionTask.stopListening();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again because the task may have finished or been cleared during the sleep.
            if (mRecognitionTask != null && mRecognitionTask.getHandler() != null && mRecognitionTask.isRunning()) {
                mRecognitionTask.getHandler().obtainMessage(3).sendToTarget();
            }
        }

    }

    public void destroy() {
        if (mRecognitionTask != null && mRecognitionTask.getHandler() != null
                && mRecognitionTask.isRunning()) {
            // Pending messages are dropped first, so message 8 is not queued behind older ones.
            mRecognitionTask.getHandler().removeCallbacksAndMessages(null);
            mRecognitionTask.getHandler().obtainMessage(8).sendToTarget();
        }
        // The references are dropped even when no task was running, so stop calls after destroy do
        // nothing.
        mRecognitionTask = null;
        mMainProcessHandler = null;
        mTelephonyManager = null;
    }

    public int getMaxRecordingTime() {
        return mMaxRecordingTime;
    }

    public int getRealSampleRate() {
        return mRealSampleRate;
    }

    public OutsideCallListener getRecognizingListener() {
        return mRecognizingListener;
    }

    /**
     * The task posts the listener's callbacks here when set, so they run on that thread.
     */
    public Handler getMainProcessHandler() {
        return mMainProcessHandler;
    }

    public void setMainProcessHandler(Handler mainProcessHandler) {
        mMainProcessHandler = mainProcessHandler;
    }

    public void setRealSampleRate(int sampleRate) {
        mRealSampleRate = sampleRate;
    }

    public void setRecognizingListener(OutsideCallListener recognizingListener) {
        mRecognizingListener = recognizingListener;
    }

    public void startListening() {
        // The listener must be set before this call, because a missing network is reported
        // straight to it on the calling thread.
        if (mCheckNetwork && !NetworkUtils.isNetworkAvailable(mConnectivityManager)) {
            mRecognizingListener.onError(ERROR_NETWORK_UNAVAILABLE);
        } else {
            // A new task is made on each call and replaces the stored one without stopping it, so
            // later stop and cancel calls reach only the newest task.
            mRecognitionTask = new RecognitionTask(this, mRecordMode, mVadTimeout, cancel,
                    mSilenceLimit, mPauseLimit, mSpeedParam, mVolumeThreshold, mRetryCount, mTimeoutParam,
                    mAppKey, mContext, mTelephonyManager, mConnectivityManager, mEnableVad, mEnablePunctuation,
                    mCheckNetwork, mMaxRecordingTime, mUrl, mServerParam, mSaveAudio);
            try {
                new Thread(mRecognitionTask).start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopListening() {
        if (mRecognitionTask != null) {
            mRecognitionTask.stopListening();
        }
    }

    public void stopRecordTask() {
        if (mRecognitionTask != null) {
            mRecognitionTask.stopRecordTask();
        }
    }
}
